/*
 * Hands out JDBC connections from C3P0 pools, one per database name, each created on first use
 * from the named configuration of that name. Every connection comes back with auto-commit off, so
 * callers must commit, and close rolls back anything uncommitted before releasing the connection.
 */
package space.core.db.jdbc;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * C3P0连接池
 */
public class X_C3p0Impl {
	//基础库
	public final static String DB_DEFAULT = "nana";
	public final static String DB_BASE = "base";
	
	/**
	 * Shared by all callers; every read and insert happens while synchronized on this map, so only
	 * one pool is built per name.
	 */
	static Map<String,ComboPooledDataSource> dbSourceMap = new HashMap<String,ComboPooledDataSource>(); 
		
	/**
	 * 获取默认数据库连接
	 * @return Connection 返回类型
	 * @throws SQLException 抛出异常
	 */
	public static Connection getConnection() throws SQLException {
		return getConnection(DB_DEFAULT);
	}
	
	/**
	 * 从SPACE基础库连接池里获取一个数据库连接
	 * @return Connection
	 * @throws SQLException 异常处理
	 */
	public static Connection getConnectionToSPACE() throws SQLException {
		return getConnection(DB_BASE);
	}
	
	/**
	 * 从连接池里获取一个数据库连接
	 * @param dbName 数据库名称
	 * @return Connection 返回数据库连接
	 */
	public static Connection getConnection(String dbName) throws SQLException {
		//获取数据库连接池
		ComboPooledDataSource source;
		synchronized (dbSourceMap) {
			source = dbSourceMap.get(dbName);
			if (source == null) {
				source = new ComboPooledDataSource(dbName);
				dbSourceMap.put(dbName, source);
			}
		}
		Connection conn = source.getConnection();
		conn.setAutoCommit(false);
		return conn;
	}
	
	/**
	 * 根据数据库连接获取数据库连接用户名
	 * @param dbName 连接名
	 * @return String 连接池用户名
	 */
	public static String getDbUserByDbName(String dbName) {
		//获取数据库连接池
		ComboPooledDataSource source;
		synchronized (dbSourceMap) {
			source = dbSourceMap.get(dbName);
			// Asking for the user of a name not yet seen builds and keeps its pool as a side
			// effect.
			if (source == null) {
				source = new ComboPooledDataSource(dbName);
				dbSourceMap.put(dbName, source);
			}
		}
		return source.getUser();
	}
	
	/**
	 * 关闭数据库连接
	 * @param conn 数据库连接
	 */
	public static void close(Connection conn) {
		try {
			if (conn != null && !conn.isClosed()) {
				// Rolling back first discards uncommitted work from this borrower instead of
				// leaving it on the pooled connection; SQL errors are only printed.
				conn.rollback();
				conn.close();
			}
		}
		catch (SQLException e) {
			e.printStackTrace(); 
		}
	}
}

/*
 * Keeps one Druid connection pool per database name, built on first use from a properties file
 * whose path CommonVars maps from that name, read relative to the web root. Connections come back
 * with auto-commit off, and close rolls back uncommitted work before closing, so callers must
 * commit before handing a connection to close.
 */
package space.core.db.jdbc;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import space.core.apps.common.CommonVars;
import space.core.common.utils.StringUtil;

public class DruidImpl{
	static Map<String,DruidDataSource> druidDataSourceMap=new HashMap<String,DruidDataSource>();
	
	public static Connection getConnection(String dbName) throws Exception{
		DruidDataSource dds;
		synchronized(druidDataSourceMap){
			dds=druidDataSourceMap.get(dbName);
			if(dds==null){
				String dbPropPath=CommonVars.druidDBPropertiesMap.get(dbName);
				// A name with no configured path fails here, before any file is opened.
				if(StringUtil.isNull(dbPropPath))throw new NullPointerException("数据库对象不存在："+dbName);
				Properties properties=loadPropertiesFile(space.core.common.CommonVars.getWebRootPath()+dbPropPath);
				dds=(DruidDataSource)DruidDataSourceFactory.createDataSource(properties);
				druidDataSourceMap.put(dbName, dds);
			}
		}
		
		Connection conn=dds.getConnection();
		// With auto-commit off, every statement joins a transaction that the caller must commit.
		conn.setAutoCommit(false);
		return conn;
	}
	
	public static void close(Connection conn){
		try{
			if(conn!=null&&!conn.isClosed()){
				conn.rollback();
				conn.close();
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public static String getDbUserByDbName(String dbName) throws Exception{
		DruidDataSource dds=druidDataSourceMap.get(dbName);
		if(dds==null){
			// Opening and closing one connection forces the pool for this name to be built and
			// cached.
			Connection conn=DruidImpl.getConnection(dbName);
			DruidImpl.close(conn);
		}
		dds=druidDataSourceMap.get(dbName);
		return dds.getUsername();
	}
	
	private static Properties loadPropertiesFile(String fullFile) throws FileNotFoundException, IOException {
	    Properties prop = new Properties();
	    prop.load(new BufferedInputStream(new FileInputStream(new File(fullFile))));
	    return prop;
	}
	
}

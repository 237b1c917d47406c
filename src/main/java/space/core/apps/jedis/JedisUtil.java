/*
 * Gives static access to Redis. Loading the class builds one shared JedisPool from
 * CommonVars.jedisConfig and creates the string, object and hash helpers. Each command method
 * borrows a connection with getJedis and runs one Redis command. It returns the connection in
 * finally through close, so an exception still reaches the caller and the connection still goes
 * back to the pool. CommonVars.jedisConfig must be filled before this class is first used.
 */
package space.core.apps.jedis;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

import space.core.apps.common.CommonVars;
import space.core.apps.jedis.dtype.JedisHash;
import space.core.apps.jedis.dtype.JedisObject;
import space.core.apps.jedis.dtype.JedisString;
import space.core.common.utils.StringUtil;

/**
 * Jedis 工具类
 *
 */
public class JedisUtil {
	
	public static JedisHash hash=null;
	static JedisPool jedisPool=null;
	static Logger log=LogManager.getLogger(JedisUtil.class);
	public static JedisObject obj=null;
	public static JedisString str=null;
	
	static{
		initJedisConfig();//初始化Jedis
		str=new JedisString();
		obj=new JedisObject();
		hash=new JedisHash();
	}
	
	/**
	 * Returns a borrowed connection to the pool. A null connection is ignored, and an error while
	 * closing is printed rather than thrown, so callers' finally blocks cannot fail here.
	 */
	public static void close(Jedis jedis){
		try{
			if(jedis!=null){
				jedis.close();
			}	
		}catch(Exception e){
			System.err.println(e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * 删除
	 * @param k
	 * @return
	 */
	public static Long del(byte[] k){
		Jedis j=null;
		try{
			j=getJedis();
			Long d=j.del(k);
			print("del '"+k+"' "+d);
			return d;
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 删除
	 * @param k
	 * @return
	 */
	public static Long del(String k){
		Jedis j=null;
		try{
			j=getJedis();
			Long d=j.del(k);
			print("del '"+k+"' "+d);
			return d;
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 批量删除
	 * @param keys
	 * @return
	 */
	public static Long del(String ... keys){
		Jedis j=null;
		try{
			
			j=getJedis();		
			Long d=j.del(keys);
			print("del 'keys...' "+d);
			return d;
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 删除以k开头的key
	 * @param k
	 * @return 删除数量
	 */
	public static Long delMatchStartWith(String k){
		
		Jedis j=null;
		try{
			j=getJedis();
			// KEYS with k + "*" matches every key starting with k. Redis glob characters inside k
			// act as pattern syntax, and a null k becomes the prefix "null".
			Set<String> set=j.keys(String.valueOf(k) + "*");
			Long count=0L;
			for(String key:set){
				Long d=j.del(key);
				print("del '"+k+"' "+d);
				count++;
			}
			// Returns how many keys the pattern matched, one per DEL sent, not the sum of the DEL
			// replies; e.g. three matches return 3.
			return count;
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 检查KEY是否存在
	 * @param k
	 * @return
	 */
	public static boolean exists(byte[] k){
		Jedis j=null;
		try{
			j=getJedis();
			return j.exists(k);
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 检查KEY是否存在
	 * @param k
	 * @return
	 */
	public static boolean exists(String k){
		// Encodes the key with the platform default charset, then uses the byte version.
		return exists(k.getBytes());
	}
	
	/**
	 * 清空Redis所有数据库，请谨慎操作
	 * @return
	 */
	public static String flushAll(){
		Jedis j=null;
		try{
			j=getJedis();//获得jedis实例
			String r=j.flushAll();//清空Redis所有数据库
			print("flushAll "+r);
			return r;
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
	
	/**
	 * 字符串转换成Boolean类型
	 * @param str
	 * @return
	 */
	private static boolean getConfigToBoolean(String str){
		// Callers pass only a value that StringUtil.notNull accepted.
		return str==null?null:Boolean.valueOf(str);
	}
	
	/**
	 * 字符串转换成Int类型
	 * @param str
	 * @return
	 */
	private static int getConfigToInt(String str){
		return str==null?null:Integer.valueOf(str);
	}
	
	/**
	 * 字符串转换成Long类型
	 * @param str
	 * @return
	 */
	private static long getConfigToLong(String str){
		return str==null?null:Long.valueOf(str);
	}
	
	/**
	 * 获得Jedis实例
	 * @return
	 */
	public static Jedis getJedis(){
		// The caller owns the returned connection and must pass it to close, or it stays out of
		// the pool.
		return jedisPool.getResource();
	}
	
	/**
	 * 初始化Jedis
	 */
	private static void initJedisConfig() {
		JedisPoolConfig c = new JedisPoolConfig();//Jedis连接池配置
		// Each pool setting is applied only when its getter returned a real value. A missing or
		// "default" entry keeps JedisPoolConfig's own value.
		if (StringUtil.notNull(CommonVars.jedisConfig.getMaxTotal())) {
			c.setMaxTotal(getConfigToInt(CommonVars.jedisConfig.getMaxTotal()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getMaxIdle())) {
			c.setMaxIdle(getConfigToInt(CommonVars.jedisConfig.getMaxIdle()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getMinIdle())) {
			c.setMinIdle(getConfigToInt(CommonVars.jedisConfig.getMinIdle()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getMaxWaitMillis())) {
			c.setMaxWaitMillis(getConfigToLong(CommonVars.jedisConfig.getMaxWaitMillis()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getBlockWhenExhausted())) {
			c.setBlockWhenExhausted(getConfigToBoolean(CommonVars.jedisConfig.getBlockWhenExhausted()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getTestOnBorrow())) {
			c.setTestOnBorrow(getConfigToBoolean(CommonVars.jedisConfig.getTestOnBorrow()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getTestOnReturn())) {
			c.setTestOnReturn(getConfigToBoolean(CommonVars.jedisConfig.getTestOnReturn()));
		}
		if (StringUtil.notNull(CommonVars.jedisConfig.getJmxEnabled())) {
			c.setJmxEnabled(getConfigToBoolean(CommonVars.jedisConfig.getJmxEnabled()));
		}
		// Port and time_out are parsed with no fallback, so both must be integer strings.
		jedisPool = new JedisPool(c,
				CommonVars.jedisConfig.getHost(),
				Integer.valueOf(CommonVars.jedisConfig.getPort()), 
				Integer.valueOf(CommonVars.jedisConfig.getTime_out()),
				CommonVars.jedisConfig.getPassword());//初始化Jedis连接池
	}
	
	/**
	 * 打印
	 * @param str
	 */
	public static void print(String str){
		// Logging is on when the print setting is empty or exactly "true".
		if (StringUtil.isNull(CommonVars.jedisConfig.getPrint())|| "true".equals(CommonVars.jedisConfig.getPrint()))
			log.info("[Jedis] "+str+" :)");
	}
	
	/**
	 * 查看KEY类型
	 * @param k
	 * @return
	 */
	public static String type(String k){
		Jedis j=null;
		try{
			j=getJedis();
			return j.type(k);
		}catch(Exception e){
			throw e;
		}finally{
			close(j);
		}
	}
}

/*
 * Holds the Redis connection and pool settings as strings, for JedisUtil to parse when it builds
 * its pool. The pool-setting getters (maxTotal, maxIdle, minIdle, blockWhenExhausted,
 * maxWaitMillis, testOnBorrow, testOnReturn, jmxEnabled) turn an empty value or the word "default"
 * into null. JedisUtil reads that null as "keep the pool's own value". host, port, name, print,
 * password and time_out are returned exactly as stored.
 */
package space.core.apps.jedis;

import java.io.Serializable;

import space.core.common.utils.StringUtil;

/**
 * Jedis 配置
 *
 */
public class JedisConfig implements Serializable{
	private static final long serialVersionUID = 7564232142623488493L;
	
	/**
	 *  Redis 地址
	 */
	private String host;
	
	/**
	 *  Redis 端口
	 */
	private String port;
	
	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 打印日志
	 */
	private String print;
	
	/**
	 *  Redis 密码
	 */
	private String password;
	
	/**
	 * 最大连接数
	 */
	private String maxTotal;

	/**
	 * 最大空闲数
	 */
	private String maxIdle;
	
	/**
	 * 最小空闲数
	 */
	private String minIdle;
	
	/**
	 * JedisUtil parses this with Boolean.valueOf, so "true" in any letter case means true and any
	 * other text means false; testOnBorrow, testOnReturn and jmxEnabled are parsed the same way.
	 */
	private String blockWhenExhausted;
	
	/**
	 * Parsed as a long once it is neither empty nor "default", so it must then be all digits or
	 * pool setup throws NumberFormatException.
	 */
	private String maxWaitMillis;
	
	private String testOnBorrow;
	
	private String testOnReturn;
	
	private String jmxEnabled;
	
	/**
	 * Passed to the pool as the connection timeout. Unlike the pool settings it has no "default"
	 * handling, so it must always hold an integer string.
	 */
	private String time_out;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Returned as stored; JedisUtil runs Integer.valueOf on it, so it must be an integer string
	 * before the pool is built.
	 */
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns null for an empty value or for "default" in any letter case, e.g. "DEFAULT" gives
	 * null and "50" gives "50"; the other pool-setting getters below use the same check.
	 */
	public String getMaxTotal() {
		if(StringUtil.isNull(maxTotal) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(maxTotal))
			return null;
		return maxTotal;
	}

	public void setMaxTotal(String maxTotal) {
		this.maxTotal = maxTotal;
	}

	public String getMaxIdle() {
		if(StringUtil.isNull(maxIdle) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(maxIdle))
			return null;
		return maxIdle;
	}

	public void setMaxIdle(String maxIdle) {
		this.maxIdle = maxIdle;
	}

	public String getMinIdle() {
		if(StringUtil.isNull(minIdle) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(minIdle))
			return null;
		return minIdle;
	}

	public void setMinIdle(String minIdle) {
		this.minIdle = minIdle;
	}

	public String getBlockWhenExhausted() {
		if(StringUtil.isNull(blockWhenExhausted) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(blockWhenExhausted))
			return null;
		return blockWhenExhausted;
	}

	public void setBlockWhenExhausted(String blockWhenExhausted) {
		this.blockWhenExhausted = blockWhenExhausted;
	}

	public String getMaxWaitMillis() {
		if(StringUtil.isNull(maxWaitMillis) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(maxWaitMillis))
			return null;
		return maxWaitMillis;
	}

	public void setMaxWaitMillis(String maxWaitMillis) {
		this.maxWaitMillis = maxWaitMillis;
	}

	public String getTestOnBorrow() {
		if(StringUtil.isNull(testOnBorrow) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(testOnBorrow))
			return null;
		return testOnBorrow;
	}

	public void setTestOnBorrow(String testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public String getTestOnReturn() {
		if(StringUtil.isNull(testOnReturn) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(testOnReturn))
			return null;
		return testOnReturn;
	}

	public void setTestOnReturn(String testOnReturn) {
		this.testOnReturn = testOnReturn;
	}

	public String getJmxEnabled() {
		if(StringUtil.isNull(jmxEnabled) ||
			JedisConstVars.DEFAULT_VALUE.equalsIgnoreCase(jmxEnabled))
			return null;
		return jmxEnabled;
	}

	public void setJmxEnabled(String jmxEnabled) {
		this.jmxEnabled = jmxEnabled;
	}

	public String getTime_out() {
		return time_out;
	}

	public void setTime_out(String time_out) {
		this.time_out = time_out;
	}

	/**
	 * JedisUtil logs only when this is empty or exactly "true"; other text, such as "TRUE" or
	 * "false", turns logging off.
	 */
	public String getPrint() {
		return print;
	}

	public void setPrint(String print) {
		this.print = print;
	}

	/**
	 * Prints the raw fields, so a "default" value shows as "default" rather than as the null its
	 * getter returns.
	 */
	@Override
	public String toString() {
		return "JedisConfig ["
				+ "host=" + host
				+ ", port=" + port
				+ ", name=" + name
				+ ", print=" + print
				+ ", password=" + password
				+ ", maxTotal=" + maxTotal
				+ ", maxIdle=" + maxIdle
				+ ", minIdle=" + minIdle
				+ ", blockWhenExhausted=" + blockWhenExhausted
				+ ", maxWaitMillis=" + maxWaitMillis
				+ ", testOnBorrow=" + testOnBorrow
				+ ", testOnReturn=" + testOnReturn
				+ ", jmxEnabled=" + jmxEnabled
				+ ", time_out=" + time_out
				+"]";
	}
}

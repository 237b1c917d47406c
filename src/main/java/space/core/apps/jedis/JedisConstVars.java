/*
 * Holds the shared constants: the property names for the Jedis settings, the "default" marker that
 * JedisConfig's pool getters treat as unset, and expiry lengths in seconds.
 */
package space.core.apps.jedis;

/**
 * Jedis 常量
 *
 */
public class JedisConstVars {
	
	// 配置 
 	public static final String HOST = "host";
 	public static final String PORT = "port";
 	public static final String NAME = "name";
 	public static final String PRINT = "print";
 	public static final String PASSWORD = "password";
 	public static final String MAX_TOTAL = "maxTotal";
 	public static final String MAX_IDLE = "maxIdle";
 	public static final String MIN_IDLE = "minIdle";
 	public static final String BLOCK_WHEN_EXHAUSTED = "blockWhenExhausted";
 	public static final String MAX_WAIT_MILLIS = "maxWaitMillis";
 	public static final String TEST_ON_BORROW = "testOnBorrow";
 	public static final String TEST_ON_RETURN = "testOnReturn";
 	public static final String JMX_ENABLED = "jmxEnabled"; 
 	/**
 	 * JedisConfig's pool-setting getters compare against this ignoring case. A setting equal to it
 	 * is returned as null, so the pool keeps its own value for it.
 	 */
 	public static final String DEFAULT_VALUE = "default";
 	public static final String TIME_OUT = "time_out";
 	
 	/**
 	 * 过期时间
 	 */
 	public static final Integer SECONDS_10=10;
 	public static final Integer SECONDS_20=20;
 	public static final Integer SECONDS_30=30;
 	public static final Integer SECONDS_40=40;
 	public static final Integer SECONDS_50=50;
 	public static final Integer SECONDS_MINUTE_1 = 60;
 	/**
 	 * Each value here builds on one declared above it, and static fields initialize top to bottom,
 	 * so their order matters. MINUTE_5 = 60 × 5 = 300, MINUTE_10 = 600, MINUTE_50 = 3000.
 	 */
 	public static final Integer SECONDS_MINUTE_5 = SECONDS_MINUTE_1 * 5;
 	public static final Integer SECONDS_MINUTE_10 = SECONDS_MINUTE_5 * 2;
 	public static final Integer SECONDS_MINUTE_20 = SECONDS_MINUTE_10 * 2;
 	public static final Integer SECONDS_MINUTE_30 = SECONDS_MINUTE_10 *3;
 	public static final Integer SECONDS_MINUTE_40 = SECONDS_MINUTE_10 *4;
 	public static final Integer SECONDS_MINUTE_50 = SECONDS_MINUTE_10 *5;
 	/**
 	 * 3600 seconds. The day values build on it, e.g. DAY_1 = 86400 and DAY_30 = 2592000, well
 	 * inside int range.
 	 */
 	public static final Integer SECONDS_HOUR_1 = 1 * 60 * 60;
 	public static final Integer SECONDS_HOUR_2 = SECONDS_HOUR_1 * 2;
 	public static final Integer SECONDS_HOUR_4= SECONDS_HOUR_1 *4;
 	public static final Integer SECONDS_HOUR_6 = SECONDS_HOUR_1 * 6;
 	public static final Integer SECONDS_HOUR_8 = SECONDS_HOUR_1 * 8;
 	public static final Integer SECONDS_HOUR_10 = SECONDS_HOUR_1 * 10;
 	public static final Integer SECONDS_DAY_1 = SECONDS_HOUR_1 * 24;
 	public static final Integer SECONDS_DAY_5 = SECONDS_DAY_1 * 5;
 	public static final Integer SECONDS_DAY_10 = SECONDS_DAY_1 * 10;
 	public static final Integer SECONDS_DAY_15 = SECONDS_DAY_1 * 15;
 	public static final Integer SECONDS_DAY_20 = SECONDS_DAY_1 * 20;
 	public static final Integer SECONDS_DAY_25 = SECONDS_DAY_1 * 25;
 	public static final Integer SECONDS_DAY_30 = SECONDS_DAY_1 * 30;
}

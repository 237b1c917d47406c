/*
 * Stores plain text values in Redis with an expiry and reads them back by key, passing String keys
 * and values to Jedis without serialization. Each setX method forwards a TTL constant from
 * JedisConstVars to setDiy, which issues one SETEX, and get issues one GET. Both take a connection
 * from JedisUtil and close it in finally.
 */
package space.core.apps.jedis.dtype;

import redis.clients.jedis.Jedis;

import space.core.apps.jedis.JedisConstVars;
import space.core.apps.jedis.JedisUtil;

public class JedisString {
	
	/**
	 * There is no exists check here: Jedis get already returns null for a missing key, so the
	 * result is the same with one round trip fewer.
	 */
	public String get(String k)  throws Exception {
		Jedis j = null;
		try {
			// The log line is written before the connection is obtained, so it appears even when
			// the lookup then throws or finds nothing.
			JedisUtil.print("get '" + k + "' ok");
			j = JedisUtil.getJedis();
			return j.get(k);
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * Every wrapper below only fixes the TTL; setDay1, for example, is setDiy(k, v,
	 * SECONDS_DAY_1).
	 */
	public String setDay1(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_1);
	}
	
	public String setDay10(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_10);
	}
	
	public String setDay15(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_15);
	}

	public String setDay20(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_20);
	}
	
	public String setDay25(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_25);
	}
	
	public String setDay30(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_30);
	}
	
	public String setDay5(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_5);
	}
	
	/**
	 * One SETEX sets the text and its TTL together and overwrites any previous value at k. The
	 * status reply is logged and returned. A null seconds makes the unboxing throw before the
	 * command is sent.
	 */
	public String setDiy(String k, String v, Integer seconds) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			String r = j.setex(k, seconds, v);
			JedisUtil.print("set '" + k + "' " + r);
			return r;
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	public String setHour1(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_1);
	}
	
	public String setHour10(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_10);
	}
	
	public String setHour2(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_2);
	}

	public String setHour4(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_4);
	}
	
	public String setHour6(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_6);
	}
	
	public String setHour8(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_8);
	}
	
	public String setMinute1(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_1);
	}
	
	public String setMinute10(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_10);
	}
	
	public String setMinute20(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_20);
	}
	
	public String setMinute30(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_30);
	}
	
	public String setMinute40(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_40);
	}
	
	public String setMinute5(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_5);
	}
	
	public String setMinute50(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_50);
	}
	
	public String setSecond10(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_10);
	}
	
	public String setSecond20(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_20);
	}

	public String setSecond30(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_30);
	}
	
	public String setSecond40(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_40);
	}
	
	/**
	 * setSecond50 passes SECONDS_50 and is the last of the fixed-TTL wrappers in this class.
	 */
	public String setSecond50(String k, String v) throws Exception {
		return JedisString.this.setDiy(k, v, JedisConstVars.SECONDS_50);
	}
}

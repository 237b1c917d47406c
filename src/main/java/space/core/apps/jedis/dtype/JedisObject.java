/*
 * Caches single Java objects in Redis string keys, serializing on write and deserializing on read
 * with SerializableUtil. Each call takes a JedisUtil connection that the finally block closes.
 * Every setX method forwards a JedisConstVars TTL to setDiy, so all writes share its single SETEX.
 */
package space.core.apps.jedis.dtype;

import redis.clients.jedis.Jedis;

import space.core.apps.jedis.JedisConstVars;
import space.core.apps.jedis.JedisUtil;
import space.core.common.utils.SerializableUtil;

public class JedisObject {
	
	/**
	 * Returns null when the byte-array key is absent; otherwise it deserializes the bytes GET
	 * returned. The key uses the default charset, matching setDiy, so values written by setDiy are
	 * the ones meant to be read here.
	 */
	public Object get(String k) {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			if(!j.exists(k.getBytes())) return null;
			byte[] bs = j.get(k.getBytes());
			JedisUtil.print("get '" + k + "' ok");
			return SerializableUtil.unserizlize(bs);
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * The day, hour, minute and second wrappers differ only in the constant; setDay5, for example,
	 * passes SECONDS_DAY_5 to setDiy.
	 */
	public String setDay1(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_1);
	}
	
	public String setDay10(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_10);
	}
	
	public String setDay15(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_15);
	}
	
	public String setDay20(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_20);
	}

	public String setDay25(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_25);
	}
	
	public String setDay30(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_30);
	}
	
	public String setDay5(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_DAY_5);
	}
	
	/**
	 * SETEX writes the value and its TTL in one command and overwrites whatever k held, even a
	 * value of another type, so no exists or delete step is needed as in JedisHash. The arguments
	 * are evaluated before the call, so a null seconds fails on unboxing, and a serialization
	 * error fails, before the command is sent.
	 */
	public String setDiy(String k, Object v, Integer seconds) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			String r = j.setex(k.getBytes(), seconds, SerializableUtil.serialize(v));
			JedisUtil.print("set '" + k + "' " + r);
			return r;
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	public String setHour1(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_1);
	}
	
	public String setHour10(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_10);
	}
	
	public String setHour2(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_2);
	}
	
	public String setHour4(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_4);
	}
	
	public String setHour6(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_6);
	}
	
	public String setHour8(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_HOUR_8);
	}
	
	public String setMinute1(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_1);
	}
	
	public String setMinute10(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_10);
	}
	
	public String setMinute20(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_20);
	}

	public String setMinute30(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_30);
	}
	
	public String setMinute40(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_40);
	}
	
	public String setMinute5(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_5);
	}
	
	public String setMinute50(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_MINUTE_50);
	}
	
	/**
	 * setSecond10 hands SECONDS_10 to setDiy, the same path as every other wrapper.
	 */
	public String setSecond10(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_10);
	}
	
	public String setSecond20(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_20);
	}

	public String setSecond30(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_30);
	}
	
	public String setSecond40(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_40);
	}
	
	public String setSecond50(String k, Object v) throws Exception {
		return JedisObject.this.setDiy(k, v, JedisConstVars.SECONDS_50);
	}

}

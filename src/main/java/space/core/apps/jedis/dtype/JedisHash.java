/*
 * Stores and reads Redis hashes, taking a connection from JedisUtil for each call and passing it
 * back to JedisUtil.close in every finally block. Plain string maps go through the String-key
 * Jedis calls. Object maps are written by setObjectDiy with byte-array field names and values
 * serialized by SerializableUtil, and getObj and getMapObjKey undo both steps. Each setMap and
 * setObject wrapper only picks a JedisConstVars TTL for setMapDiy or setObjectDiy, which replace
 * the whole hash and then set its expiry.
 */
package space.core.apps.jedis.dtype;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;

import space.core.apps.jedis.JedisConstVars;
import space.core.apps.jedis.JedisUtil;
import space.core.common.utils.SerializableUtil;

public class JedisHash {
	
	/**
	 * The exists check makes a missing key return null instead of the empty map hgetAll gives for
	 * an absent key. Exceptions are rethrown unchanged after finally has called JedisUtil.close,
	 * which also runs when getJedis itself failed and j is still null.
	 */
	public Map<String, String> get(String k) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			if(!j.exists(k)) return null;
			JedisUtil.print("get '" + k + "' ok");
			return j.hgetAll(k);
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * Null comes back both when the hash is missing and when the hash lacks mapKey, since Jedis
	 * hget returns null for an absent field.
	 */
	public String getMapKey(String k, String mapKey) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			if(!j.exists(k)) return null;
			JedisUtil.print("get '" + k + "' ok");
			return j.hget(k, mapKey);
		}catch (Exception e) {
			throw e;
		}finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * Key and field name become bytes in the platform default charset, the same encoding
	 * setObjectDiy uses, so lookups match only under the same charset.
	 */
	public Object getMapObjKey(String k, String mapKey) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			if(!j.exists(k.getBytes())) return null;
			JedisUtil.print("get '" + k + "' ok");
			return SerializableUtil.unserizlize(j.hget(k.getBytes(), mapKey.getBytes()));
		}catch (Exception e) {
			throw e;
		}finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * Rebuilds what setObjectDiy wrote. For example, a hash stored from a map with key "a" comes
	 * back with key "a" decoded by new String and its value rebuilt by
	 * SerializableUtil.unserizlize.
	 */
	public Map<String, Object> getObj(String k) throws Exception {
		Jedis j = null;
		try {
			j = JedisUtil.getJedis();
			if(j.exists(k.getBytes())) {
				// A fresh String-keyed map is needed because the Jedis result is keyed by byte[],
				// whose equals is identity, so it cannot be looked up by name.
				Map<String, Object> v = new HashMap<String, Object>();
				Map<byte[], byte[]> map = j.hgetAll(k.getBytes());
				for (Map.Entry<byte[], byte[]> e : map.entrySet()) {
					v.put(new String(e.getKey()), SerializableUtil.unserizlize(e.getValue()));
				}
				JedisUtil.print("get '" + k + "' ok");
				return v;
			}
			return null;
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	/**
	 * The setMap wrappers differ only in the TTL constant; setMapHour2, for example, calls
	 * setMapDiy(k, v, SECONDS_HOUR_2).
	 */
	public String setMapDay1(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_1);
	}
	
	public String setMapDay10(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_10);
	}
	
	public String setMapDay15(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_15);
	}

	public String setMapDay20(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_20);
	}
	
	public String setMapDay25(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_25);
	}
	
	public String setMapDay30(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_30);
	}
	
	public String setMapDay5(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_DAY_5);
	}
	
	public String setMapDiy(String k, Map<String, String> v, Integer seconds) throws Exception {
		Jedis j = null;
		try {
			String r = null;
			j = JedisUtil.getJedis();
			// HMSET merges into an existing hash, so the old key is deleted first; otherwise
			// fields absent from v would survive from the previous write.
			if(j.exists(k)) j.del(k);
			r = j.hmset(k, v);
			// EXPIRE must follow HMSET because the delete above leaves no key to attach a TTL to
			// until the new hash exists; each call restarts the countdown.
			j.expire(k, seconds);
			JedisUtil.print("setMap '" + k + "' " + r);
			return r;
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	public String setMapHour1(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_1);
	}
	
	public String setMapHour10(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_10);
	}
	
	public String setMapHour2(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_2);
	}

	public String setMapHour4(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_4);
	}
	
	public String setMapHour6(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_6);
	}
	
	public String setMapHour8(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_HOUR_8);
	}
	
	public String setMapMinute10(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_MINUTE_10);
	}
	
	public String setMapMinute20(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_MINUTE_20);
	}
	
	public String setMapMinute30(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_MINUTE_30);
	}
	
	public String setMapMinute40(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_MINUTE_40);
	}
	
	public String setMapMinute50(String k, Map<String, String> v) throws Exception {
		return JedisHash.this.setMapDiy(k, v, JedisConstVars.SECONDS_MINUTE_50);
	}

	/**
	 * The object wrappers mirror the setMap ones but route through setObjectDiy.
	 */
	public String setObjectDay1(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_1);
	}
	
	public String setObjectDay10(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_10);
	}
	
	public String setObjectDay15(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_15);
	}
	
	public String setObjectDay20(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_20);
	}
	
	public String setObjectDay25(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_25);
	}
	
	public String setObjectDay30(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_30);
	}
	
	public String setObjectDay5(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_DAY_5);
	}
	
	/**
	 * Same delete, write, expire order as setMapDiy, but field names become default-charset bytes
	 * and values pass through SerializableUtil.serialize, so only getObj and getMapObjKey read the
	 * result back as objects.
	 */
	public String setObjectDiy(String k, Map<String, Object> v, Integer seconds) throws Exception {
		Jedis j = null;
		try {
			String r = null;
			j = JedisUtil.getJedis();
			if(j.exists(k.getBytes())) j.del(k.getBytes());
			// byte[] keys hash by identity; hmset only iterates this map, and each String key of v
			// yields its own array.
			Map<byte[], byte[]> map = new HashMap<byte[], byte[]>();
			for (Map.Entry<String, Object> e : v.entrySet()) {
				map.put(e.getKey().getBytes(), SerializableUtil.serialize(e.getValue()));
			}
			r = j.hmset(k.getBytes(), map);
			j.expire(k.getBytes(), seconds);
			JedisUtil.print("setObject '" + k + "' " + r);
			return r;
		} catch (Exception e) {
			throw e;
		} finally {
			JedisUtil.close(j);
		}
	}
	
	public String setObjectHour1(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_1);
	}
	
	public String setObjectHour10(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_10);
	}
	
	public String setObjectHour2(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_2);
	}

	public String setObjectHour4(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_4);
	}
	
	public String setObjectHour6(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_6);
	}
	
	public String setObjectHour8(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_HOUR_8);
	}
	
	public String setObjectMinute10(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_MINUTE_10);
	}
	
	public String setObjectMinute20(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_MINUTE_20);
	}
	
	public String setObjectMinute30(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_MINUTE_30);
	}
	
	public String setObjectMinute40(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_MINUTE_40);
	}
	
	public String setObjectMinute50(String k, Map<String, Object> v) throws Exception {
		return JedisHash.this.setObjectDiy(k, v, JedisConstVars.SECONDS_MINUTE_50);
	}
}

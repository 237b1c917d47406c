/*
 * Writes a string, an object and a hash with a one-second expiry, plus an object that keeps for
 * one day. It reads all of them back, checks that the day key's TTL is between 23 and 24 hours,
 * then waits past one second and checks that the short-lived keys are gone.
 */
package space.core.apps.jedis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.WebTest;

/**
 * Redis values through JedisUtil (configured by jedis.xml): strings, objects and hashes, with expiry.
 */
public class JedisUtilTest extends WebTest {

	@Test
	public void stringObjectAndHashValuesExpire() throws Exception {
		port();
		// The nanoTime suffix gives each run its own keys.
		String k = "JedisUtilTest" + System.nanoTime();
		try {
			JedisUtil.str.setDiy(k + "s", "text", 1);
			JedisUtil.obj.setDiy(k + "o", List.of("a", 1L), 1);
			JedisUtil.hash.setMapDiy(k + "h", Map.of("f", "v"), 1);
			JedisUtil.obj.setDay1(k + "d", "x");
			assertEquals("text", JedisUtil.str.get(k + "s"));
			assertEquals(List.of("a", 1L), JedisUtil.obj.get(k + "o"));
			assertEquals("v", JedisUtil.hash.getMapKey(k + "h", "f"));
			redis.clients.jedis.Jedis j = JedisUtil.getJedis();
			long ttl = j.ttl((k + "d").getBytes());
			// The raw connection taken from getJedis is handed back through JedisUtil.close.
			JedisUtil.close(j);
			assertTrue(ttl > 23 * 3600 && ttl <= 24 * 3600, String.valueOf(ttl));
			// 2100 ms leaves margin past the one-second expiry.
			Thread.sleep(2100);
			assertFalse(JedisUtil.exists(k + "s"));
			assertNull(JedisUtil.obj.get(k + "o"));
			assertFalse(JedisUtil.exists(k + "h"));
		} finally {
			// The day key would otherwise stay for 24 hours.
			JedisUtil.del(k + "s", k + "o", k + "h", k + "d");
		}
	}
}

/*
 * Exercises the hash helpers of JedisUtil on two fixed keys: "m", holding string values, and "om",
 * holding mixed Integer, Long and String values. Each result is written to the transaction's
 * writer. test1 and test2 store the maps with the SECONDS_MINUTE_10 expiry. test3 and test3A read
 * whole maps back as JSON, test5 and test6 read the single field "C", and test7 and test8 delete
 * the keys. The reads find data only if the matching store ran first and its expiry has not
 * passed.
 */
package space.core.apps.jedis.test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import space.core.apps.jedis.JedisConstVars;
import space.core.apps.jedis.JedisUtil;
import space.core.common.utils.GsonUtil;
import space.core.dev.service.DevBaseTransaction;

public class JedisHashTest extends DevBaseTransaction {

    public void test1(){
        try {
            Map<String,String> m = new HashMap<>();
            m.put("A","A_V");
            m.put("B","B_V");
            m.put("C","C_V");
            m.put("D","D_V");

            getWriter().write(JedisUtil.hash.setMapDiy("m",m,JedisConstVars.SECONDS_MINUTE_10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test2(){
        try {
            Map<String,Object> m = new HashMap<>();
            m.put("A",11);
            m.put("B",22);
            m.put("C",33L);
            m.put("D","D_O_V");

            getWriter().write(JedisUtil.hash.setObjectDiy("om",m,JedisConstVars.SECONDS_MINUTE_10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test3(){
        try {
            Map<String,String> map = JedisUtil.hash.get("m");
            getWriter().write(GsonUtil.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test3A(){
        try {
            Map<String,Object> map = JedisUtil.hash.getObj("om");
            getWriter().write(GsonUtil.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test5(){
        try {
            String mapKey = JedisUtil.hash.getMapKey("m","C");
            getWriter().write(mapKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test6(){
        try {
            // The stored value comes back as an Object, so field "C" of "om" (put as 33L) is
            // written through toString; if the call returns null, toString throws and the catch
            // only prints the trace.
            Object o = JedisUtil.hash.getMapObjKey("om","C");
            getWriter().write(o.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test7(){
        try {
            // Only the IOException declared by the writer is caught here, so an unchecked
            // exception from the delete propagates to the caller.
            getWriter().write(JedisUtil.del("m").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void test8(){
        try {
            getWriter().write(JedisUtil.del("om").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

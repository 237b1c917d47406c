/*
 * Runs a store, read, delete and existence check on the string key "hello" through JedisUtil,
 * writing each outcome to the response writer. Exceptions are printed rather than rethrown.
 */
package space.core.apps.jedis.test;

import space.core.apps.jedis.JedisUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.service.DevBaseTransaction;

public class JedisStringTest extends DevBaseTransaction {

    public void test1(){
        try {
            getWriter().write(JedisUtil.str.setMinute10("hello","word"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test2(){
        try {
            String str = JedisUtil.str.get("hello");
            // When StringUtil.isNull reports nothing was read, the literal "null" is written so
            // the response is never empty.
            getWriter().write(StringUtil.isNull(str)?"null":str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test3(){
        try {
            getWriter().write(JedisUtil.del("hello").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void test4(){
        try {
            getWriter().write(String.valueOf(JedisUtil.exists("hello")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Builds a JedisConfig by reading each child of the jedis root element in an XML file with a path
 * expression and passing each value straight to the matching setter.
 */
package space.core.apps.common;

import org.dom4j.Document;

import space.core.apps.jedis.JedisConfig;
import space.core.common.utils.XmlUtil;

public class JedisImpl {

	/**
	 * <?xml version="1.0" encoding="UTF-8" ?>
	 * <jedis>
  	 * <host>**.***.**</host>
  	 * <port>**</port>
  	 * <name>****</name>
  	 * <password>********</password>
	 * <print>***</print>
	 * <maxIdle>**</maxIdle>
	 * <minIdle>***</minIdle>
	 * <maxTotal>**</maxTotal>
	 * <time_out>***</time_out>
	 * <jmxEnabled>*****</jmxEnabled>
	 * <testOnBorrow>******</testOnBorrow>
	 * <testOnReturn>*****</testOnReturn>
	 * <maxWaitMillis>******</maxWaitMillis>
	 * <blockWhenExhausted>*********</blockWhenExhausted>
	 * </jedis>
	 * @param jedisXmlPath
	 * @return
	 */
	public JedisConfig getJedisConfig(String jedisXmlPath) {
		// Each path starts at jedis, so the root element must carry that name. No value is
		// checked, converted or defaulted here; whatever XmlUtil.getNodeVal returns for a missing
		// node is passed on.
		Document document = XmlUtil.getXmlDocument(jedisXmlPath);

		// A fresh JedisConfig is built on every call and nothing is cached, so calling again picks
		// up edits to the file.
		JedisConfig  jc = new JedisConfig();
		jc.setHost(XmlUtil.getNodeVal(document, "jedis/host"));
		jc.setPort(XmlUtil.getNodeVal(document, "jedis/port"));
		jc.setName(XmlUtil.getNodeVal(document, "jedis/name"));
		jc.setPrint(XmlUtil.getNodeVal(document, "jedis/print"));
		jc.setMaxIdle(XmlUtil.getNodeVal(document, "jedis/maxIdle"));
		jc.setMinIdle(XmlUtil.getNodeVal(document, "jedis/minIdle"));
		jc.setMaxTotal(XmlUtil.getNodeVal(document, "jedis/maxTotal"));
		jc.setPassword(XmlUtil.getNodeVal(document, "jedis/password"));
		jc.setTime_out(XmlUtil.getNodeVal(document, "jedis/time_out"));
		jc.setJmxEnabled(XmlUtil.getNodeVal(document, "jedis/jmxEnabled"));
		jc.setTestOnBorrow(XmlUtil.getNodeVal(document, "jedis/testOnBorrow"));
		jc.setTestOnReturn(XmlUtil.getNodeVal(document, "jedis/testOnReturn"));
		jc.setMaxWaitMillis(XmlUtil.getNodeVal(document, "jedis/maxWaitMillis"));
		jc.setBlockWhenExhausted(XmlUtil.getNodeVal(document, "jedis/blockWhenExhausted"));	
		return jc;
	}
}

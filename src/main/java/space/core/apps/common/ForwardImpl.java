/*
 * Loads forward definitions from an XML file into a map keyed by each forward's key. For each
 * forward it looks up the component named by its destination through a connection to the "base"
 * source, validates it, and for chained components also loads and validates the related component.
 * Later, getForwardTerminalPage picks which stored component's getYxwj value to use for a request.
 * initForwardConfig must therefore have filled the Forward first, since the selection reads both
 * components it stored.
 */
package space.core.apps.common;

import base.pojo.CoreZj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.Forward;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

public class ForwardImpl {
	static Logger log = LogManager.getLogger(ForwardImpl.class);
	
	/**
	 * One connection serves the whole load and is closed in finally, even when a forward fails. A
	 * SpaceRuntimeException from any entry is rethrown with that forward's toString prefixed, so
	 * one bad entry aborts the load. A repeated key overwrites the earlier Forward in the HashMap.
	 */
	public static Map<String, Forward> initForwardConfig(String forwardXmlPath) throws Exception {
		GeneralDBAccess gdba = null;
		try {
			Map<String, Forward> forwardMap = new HashMap<String, Forward>();
			Document document = XmlUtil.getXmlDocument(forwardXmlPath);
			Element element = document.getRootElement();
			gdba = GeneralDBAccessUtil.getInstance("base");
			
			Iterator<?> item = element.elementIterator(ConstVars.FORWARD);
			while (item.hasNext()) {
				Forward f = new Forward();
				try {
					Element foo = (Element) item.next();
					f.setKey(foo.attributeValue(ConstVars.FORWARD_KEY));
					f.setDesc(foo.attributeValue(ConstVars.FORWARD_DESC));
					f.setDestination(foo.attributeValue(ConstVars.FORWARD_DESTINATION));
					if (StringUtil.isNull(f.getDestination())) {
						throw new SpaceNullPointerException("Forward " + f.toString() + " destination 属性不能为空 ");
					}
					
					CoreZj zjObj = SubassemblyUtil.getSubassmeblyByAllCode(gdba, f.getDestination());
					SubassemblyUtil.validationSubassembly(zjObj);
					/* 设置 Subassembly */
					f.setSubassembly(zjObj);
					
					/* 判断是否为串接组件，如果为串接组件将跳转后组件同样放入 forward */
					if (zjObj.getSfdzd().equals(space.core.dev.common.ConstVars.SYF_YES)) {
						f.setRelevanceSubassembly(SubassemblyUtil.getSubassemblyById(gdba, zjObj.getGlzdzjid()));
						SubassemblyUtil.validationSubassembly(f.getRelevanceSubassembly());
					}
					
					forwardMap.put(f.getKey(), f);
				} catch (SpaceRuntimeException e) {
					throw new SpaceRuntimeException("Forward " + f.toString() + " " + e.getMessage());
				} catch (Exception e) {
					throw e;
				}
			}
			return forwardMap;
		} catch (Exception e) {
			throw e;
		} finally {
			GeneralDBAccessUtil.close(gdba);
		}
		
	}
	
	public static String getForwardTerminalPage(HttpServletRequest request, Forward forward) throws Exception {
		// Mobile requests select ZDLBM_11 and all others select ZDLBM_21. If the component's own
		// getZdlbm equals that code, its getYxwj value is returned directly.
		Long terminalTypeCode = RequestUtils.isMobileRequest(request) ? space.core.dev.common.ConstVars.ZDLBM_11 :  space.core.dev.common.ConstVars.ZDLBM_21;  // 根据是否为移动端请求选择对应终端
		
		CoreZj subassembly = forward.getSubassembly();
		CoreZj relevanceSubassembly = forward.getRelevanceSubassembly();
		
		if (subassembly.getZdlbm().equals(terminalTypeCode)) { // 组件自带的终端跟进请求选择终端
			return subassembly.getYxwj();
		} else {
			/* 如果不是终端 */
			if (subassembly.getSfdzd().equals(ConstVars.SYF_NO)) {
				/* 再判断它是那种主组件类型：组件集终端组件，如果是这种组件跳转，则数据有问题 */
				if (subassembly.getSfqzfwzd().equals(ConstVars.SYF_YES)) {
					throw new SpaceRuntimeException("组件终端配置错误");
				} else {
					/* 其他主组件类型直接执行组件 */
					return subassembly.getYxwj();
				}	
			} else if (subassembly.getSfdzd().equals(ConstVars.SYF_YES)) {
				/* 如果是串接组件，跳转相关组件*/
				return relevanceSubassembly.getYxwj();
			}
			// Reached when getSfdzd equals neither SYF_YES nor SYF_NO; the whole forward is
			// serialized to JSON in the message.
			throw new SpaceNullPointerException("GetForwardTerminalPage Error! forward=" + GsonUtil.toJson(forward));		
		}
	}
}

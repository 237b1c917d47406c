/*
 * Reads message configuration XML into FlowMsgs. Each msg child of the root becomes one entry
 * built from its name, desc, class and method attributes, all required, plus its param children as
 * Param pairs. A missing file raises FileNotFoundException before parsing, and a msg lacking a
 * required attribute aborts the whole load, while a bad param is only reported on standard error
 * and skipped.
 */
package space.core.apps.bpm.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.FlowMsgs;
import space.core.apps.common.bean.Param;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class FlowMsgImpl {
	public List<FlowMsgs> loadFlowMsgConfig(String xmlPath) throws Exception {
		File file = new File(xmlPath);
		// Checked up front so a wrong path fails with an exception that names the path.
		if (!file.exists()) {
			throw new FileNotFoundException(xmlPath + " 配置文件不存在");
		}
		Document document = XmlUtil.getXmlDocument(xmlPath);
		Element rootElement = document.getRootElement();
		List<FlowMsgs> flowMsgList = new ArrayList<>();
		
		// Only direct children named msg are read; other elements under the root are ignored.
		Iterator<?> item = rootElement.elementIterator("msg");
		while (item.hasNext()) {
			Element ele = (Element)item.next();
			FlowMsgs fm = new FlowMsgs();
			fm.setName(ele.attributeValue("name"));
			fm.setDesc(ele.attributeValue("desc"));
			fm.setClassPath(ele.attributeValue("class"));
			fm.setMethod(ele.attributeValue("method"));
			// Validation runs before params are parsed, so the first invalid msg throws and no
			// partial list is returned.
			validation(fm);
			
			fm.setParamList(getParamList(ele, fm.getName()));
			flowMsgList.add(fm);
		}
		
		return flowMsgList;
	}

	/**
	 * Checks name, desc, class and method in that order; the first empty one decides the exception
	 * message.
	 */
	private void validation(FlowMsgs fm) throws SpaceNullPointerException {
		if (StringUtil.isNull(fm.getName()))
			throw new SpaceNullPointerException("FlowMsg name 不能为空");
		
		if (StringUtil.isNull(fm.getDesc()))
			throw new SpaceNullPointerException("FlowMsg desc 不能为空");
		
		if (StringUtil.isNull(fm.getClassPath()))
			throw new SpaceNullPointerException("FlowMsg class 不能为空");
		
		if (StringUtil.isNull(fm.getMethod()))
			throw new SpaceNullPointerException("FlowMsg method 不能为空");
	}
	
	/**
	 * Collects one msg's param children in document order; msgName is used only in the error
	 * output.
	 */
	private static List<Param> getParamList(Element ele, String msgName) {
		List<Param> paramList = new ArrayList<>();
		Iterator<?> it = ele.elementIterator("param");
		while (it.hasNext()) {
			Element paramEle = (Element)it.next();
			String name = paramEle.attributeValue("name");
			String value = paramEle.attributeValue("value");
			// Both attributes are required: a param with only a name attribute is skipped and the
			// remaining params still load.
			if (StringUtil.isNull(name) || StringUtil.isNull(value)) {
				System.err.println("FlowMsg " + msgName + "出现错误的 Param 节点，name和value属性不能为空");
				continue;
			}
						
			Param param = new Param(name, value);
			paramList.add(param);
		}
		return paramList;
	}
}

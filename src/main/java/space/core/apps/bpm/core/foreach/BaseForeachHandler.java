/*
 * Acts as a jBPM decision handler placed before a foreach. It gets a dynamic audit list from the
 * configured class and method, then stores the list and its size as process variables.
 */
package space.core.apps.bpm.core.foreach;

import java.util.List;
import java.util.Map;

import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.model.OpenExecution;

import space.core.apps.bpm.bean.DynamicNodeAudit;
import space.core.apps.bpm.common.BpmBaseRun;

/**
 * 会签节点前置处理器：调用节点配置的类与方法（继承 BpmBaseForeachTransaction）取得动态审核点列表，
 * 放入流程变量 itemList（foreach 逐个取出为 item），其数量放入 itemNumber（join 的合并数）
 */
public class BaseForeachHandler implements DecisionHandler {

	private static final long serialVersionUID = -3160962851704172934L;

	private String className; // 类名
	private String method; // 方法名

	@Override
	public String decide(OpenExecution execution) throws Exception {
		// Unlike the decision handler, this call does not pass the execution to the invoked
		// method.
		DynamicNodeAudit dynamicNodeAudit = new BpmBaseRun().invoke(className, method);
		List<Map<String, Object>> itemList = dynamicNodeAudit == null ? null : dynamicNodeAudit.getMultipleAudit();
		execution.setVariable("itemList", itemList);
		// A null result or a null list gives itemNumber 0 instead of failing; a list of three
		// entries gives 3.
		execution.setVariable("itemNumber", itemList == null ? 0 : itemList.size());
		// 只有一条连线
		return null;
	}
}

/*
 * Acts as a jBPM decision handler that hands the choice of outgoing transition to the class and
 * method configured on the node.
 */
package space.core.apps.bpm.core.decision;

import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.model.OpenExecution;

import space.core.apps.bpm.common.BpmBaseRun;

/**
 * 决策节点处理器：调用节点配置的类与方法（继承 BpmBaseHandlerTransaction），其返回值为要走的连线名
 */
public class BaseDecisionHandler implements DecisionHandler {

	private static final long serialVersionUID = 4931702561290946035L;

	private String className; // 类名
	private String method; // 方法名

	@Override
	public String decide(OpenExecution execution) throws Exception {
		// A new BpmBaseRun is made on every call, and the string it returns is the name of the
		// transition the engine takes.
		return new BpmBaseRun().invokeHandler(execution, className, method);
	}
}

/*
 * Runs as a jBPM Command inside the engine for the task with the given id. It finds the first
 * activity of type "end" in the task's process definition. From there it adds a transition named
 * by state that leads to that end activity. The transition starts at the process instance's
 * current activity, or at every "task" activity when no current activity is set. It returns the
 * end activity's description.
 */
package space.core.apps.bpm.core.listener;

import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.jpdl.internal.model.JpdlProcessDefinition;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.repository.RepositoryServiceImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

import space.core.common.utils.StringUtil;

public class CustomDynamicTransition implements Command<String> {

	private static final long serialVersionUID = -2727637745343316001L;

	private String taskId;
	private String state;

	public CustomDynamicTransition(String taskId, String state) {
		this.taskId = taskId;
		this.state = state;
	}

	@Override
	public String execute(Environment env) throws Exception {
		try {
			
			// 获取相关对象
			RepositoryServiceImpl repositoryServiceImpl = env.get(RepositoryServiceImpl.class);
			TaskService taskService = env.get(TaskService.class);

			TaskImpl task = (TaskImpl) taskService.getTask(taskId);
			
			// 获取流程定义
			OpenExecution openExecution = task.getProcessInstance();
			
			// The definition is loaded by the id held on the task's process instance, so the
			// transitions go onto that definition's activity objects.
			ProcessDefinition processDefinition = repositoryServiceImpl.createProcessDefinitionQuery().processDefinitionId(openExecution.getProcessDefinitionId()).uniqueResult();

			List<? extends Activity> activities = ((JpdlProcessDefinition) processDefinition).getActivities();
			
			// 获取结束节点
			ActivityImpl sourceActivity = null;
			for (Activity activity : activities) {
				// Only the first end activity in getActivities order is used.
				if ("end".equals(activity.getType())) {
					sourceActivity = (ActivityImpl) activity;
					break;
				}
			}
			
			ActivityImpl currentActivity = task.getProcessInstance().getActivity();
			// Without a current activity the method cannot tell which node to leave, so every task
			// node gets the transition instead.
			if (StringUtil.isNull(currentActivity)) {
				ExecutionImpl processInstance = (ExecutionImpl) task.getProcessInstance();

				ProcessDefinitionImpl processDefinition1 = processInstance.getProcessDefinition();
				Map<String, ? extends Activity> activitiesMap = processDefinition1.getActivitiesMap();
				
				for (String key : activitiesMap.keySet()) {
					ActivityImpl activityImpl = (ActivityImpl) activitiesMap.get(key);
					if ("task".equals(activityImpl.getType())) {
						TransitionImpl outgoingTransition = activityImpl.createOutgoingTransition();
						outgoingTransition.setSource(activityImpl);
						outgoingTransition.setDestination(sourceActivity);
						// Each new transition is named by state, the same name used in the
						// single-activity branch below.
						outgoingTransition.setName(state);
					}
				}
			} else {
				// 应用动态节点
				TransitionImpl outgoingTransition = currentActivity.createOutgoingTransition();
				outgoingTransition.setSource(currentActivity);
				outgoingTransition.setDestination(sourceActivity);
				outgoingTransition.setName(state);
			}

			// The end activity's description is returned to whoever ran the command.
			return sourceActivity.getDescription();
		} catch (Exception e) {
			// Any failure above is replaced by this exception with a fixed message, and the
			// original exception is not attached.
			throw new Exception("撤回失败");
		}
	}

}

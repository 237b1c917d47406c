/*
 * Runs business code named in process configuration by reflection. Each entry point loads a class
 * by name and builds it with its no-argument constructor. It checks that the class extends the
 * matching base class, fills in the inputs and calls the named public no-argument method, then
 * reads the result back. The instance's close runs in a finally block, whether the method succeeds
 * or fails. Commit and rollback are left to the target method. Any exception is printed and
 * replaced by a new one with a fixed message, so the cause is not chained.
 */
package space.core.apps.bpm.common;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import org.jbpm.api.model.OpenExecution;

import space.core.apps.bpm.bean.AuditDict;
import space.core.apps.bpm.bean.DynamicNodeAudit;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.common.bean.Param;

public class BpmBaseRun implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public AuditDict invoke(String clsPath, String methodName, String dictParamete, Object foreachParam) throws Exception {
		BpmBaseTransaction bbt = null;
		Method closeMethod = null;
		try {
			Class<?> cls = Class.forName(clsPath);
			Object obj = cls.newInstance();
			// The subclass check comes after newInstance, so a rejected class has still been
			// constructed. closeMethod is still null at that point, so the finally block skips
			// close.
			if (BpmBaseTransaction.class.isAssignableFrom(cls)) {
				bbt = (BpmBaseTransaction) obj;
				bbt.setDictParamete(dictParamete);
				bbt.setForeachParam(foreachParam);
				// close is looked up before the target method. If the named method does not exist,
				// the finally block still runs close, on a map where nothing has been opened.
				closeMethod = cls.getMethod("close");
				closeMethod.setAccessible(true);
				Method method = cls.getMethod(methodName);
				method.setAccessible(true);
				method.invoke(bbt);
			} else {
				throw new ClassCastException("目标类必须继承 BpmBaseTransaction 父类");
			}
			
			// Returns whatever the target method left in auditDict. This is null if the method
			// called none of the setters.
			return bbt.getAuditDict();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("翻译流程字典失败");
		} finally {
			if (closeMethod != null) {
				try {
					closeMethod.invoke(bbt);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	public String invokeHandler(OpenExecution execution, String clsPath, String methodName) throws Exception {
		BpmBaseHandlerTransaction bbt = null;
		Method closeMethod = null;
		try {
			Class<?> cls = Class.forName(clsPath);
			Object obj = cls.newInstance();
			if (BpmBaseHandlerTransaction.class.isAssignableFrom(cls)) {
				bbt = (BpmBaseHandlerTransaction) obj;
				bbt.setExecution(execution);
				closeMethod = cls.getMethod("close");
				closeMethod.setAccessible(true);
				Method method = cls.getMethod(methodName);
				method.setAccessible(true);
				
				// The return type is compared by class name before the call. A method declared to
				// return anything other than String fails without being run.
				if (!String.class.getName().equals(method.getReturnType().getName())) {
					throw new Exception(
							   clsPath
							   + " 类中的 " 
							   + methodName
							   + " 方法，返回类型错误，必须返回 java.lang.String 类型。"
							 );
				}
				
				return (String) method.invoke(bbt);
				
			} else {
				throw new ClassCastException("目标类必须继承 BpmBaseHandlerTransaction 父类");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("翻译决策节点失败");
		} finally {
			if (closeMethod != null) {
				try {
					closeMethod.invoke(bbt);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}

	/**
	 * Unlike the other invoke, this one sets no inputs on the instance. The target method has only
	 * what the base class gives it, such as bpmApp.
	 */
	public DynamicNodeAudit invoke(String clsPath, String methodName) throws Exception {
		BpmBaseForeachTransaction bbt = null;
		Method closeMethod = null;
		try {
			Class<?> cls = Class.forName(clsPath);
			Object obj = cls.newInstance();
			if (BpmBaseForeachTransaction.class.isAssignableFrom(cls)) {
				bbt = (BpmBaseForeachTransaction) obj;
				closeMethod = cls.getMethod("close");
				closeMethod.setAccessible(true);
				Method method = cls.getMethod(methodName);
				method.setAccessible(true);
				method.invoke(bbt);
			} else {
				throw new ClassCastException("目标类必须继承 BpmBaseForeachTransaction 父类");
			}
			
			return bbt.getDynamicNodeAudit();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("翻译动态审核节点失败");
		} finally {
			if (closeMethod != null) {
				try {
					closeMethod.invoke(bbt);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	public void invokeMsg(FlowMessage flowMessage, List<Param> msgParamList, String clsPath, String methodName) throws Exception {
		BpmMsgTransaction bbt = null;
		Method closeMethod = null;
		try {
			Class<?> cls = Class.forName(clsPath);
			Object obj = cls.newInstance();
			if (BpmMsgTransaction.class.isAssignableFrom(cls)) {
				bbt = (BpmMsgTransaction) obj;
				bbt.setFlowMessage(flowMessage);
				bbt.setMsgParamList(msgParamList);
				
				closeMethod = cls.getMethod("close");
				closeMethod.setAccessible(true);
				Method method = cls.getMethod(methodName);
				method.setAccessible(true);
				// Any value returned by the target method is discarded; only an exception signals
				// failure to the caller.
				method.invoke(bbt);
				
			} else {
				throw new ClassCastException("目标类必须继承 BpmMsgTransaction 父类");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("发送消息失败");
		} finally {
			if (closeMethod != null) {
				try {
					closeMethod.invoke(bbt);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}
}

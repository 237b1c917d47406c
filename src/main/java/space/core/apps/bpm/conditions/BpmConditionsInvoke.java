/*
 * Runs one configured condition. It loads the class named in the condition data, creates it with
 * its no-arg constructor and checks that it extends BpmBaseConditions. It then injects the user, a
 * new "apps" database access, the business object and the condition data, and calls the named
 * no-arg method. Any failure is printed and yields false, and the database access is rolled back
 * and closed after each call.
 */
package space.core.apps.bpm.conditions;

import java.lang.reflect.Method;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.bpm.bean.FlowConditionsData;
import space.core.apps.common.bean.AppUser;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 执行条件判断调度类。
 */
public class BpmConditionsInvoke {

	/**
	 * 调用条件判断方法
	 */
	public static boolean invoke(AppUser appUser, PageBean flowObject, FlowConditionsData flowConditionsData) {
		try {
			BpmBaseConditions bbc;
			String className = flowConditionsData.getClassPath();
			Class<?> cls = Class.forName(className);
			// The instance is created before the type check, so the constructor runs even for a
			// class that is then rejected.
			Object obj = cls.getDeclaredConstructor().newInstance();
			Class<BpmBaseConditions> bbcCls = BpmBaseConditions.class;
			if (!bbcCls.isAssignableFrom(cls)) {
				throw new ClassCastException("目标类必须继承 BpmBaseConditions!");
			}

			GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
			try {
				bbc = (BpmBaseConditions) obj;
				bbc.init(appUser, gdba, flowObject, flowConditionsData);
				// getDeclaredMethod finds only parameterless methods declared on the class itself,
				// not inherited ones.
				Method method = cls.getDeclaredMethod(flowConditionsData.getMethod());
				method.setAccessible(true);
				Object result = method.invoke(obj);
				// A void method comes back as null from invoke and is rejected here.
				if (result == null || !(result instanceof Boolean)) {
					throw new SpaceRuntimeException("流程条件验证方法的返回值必须是 boolean 类型！");
				}
				return (boolean) result;
			} catch (Exception e) {
				throw e;
			} finally {
				// Rolling back before closing discards any writes the condition method made.
				gdba.rollback();
				gdba.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any exception, so a failing condition reads the same as a false one.
		return false;
	}

}

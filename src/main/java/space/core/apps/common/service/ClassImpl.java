/*
 * Runs a service class named in a Service config through reflection. It builds the class with its
 * no-arg constructor and requires it to extend BaseTransaction (DevBaseTransaction for dev
 * services). It then initialises the class with the caller's context and invokes the configured
 * no-arg method. In a finally block it calls rollback and then close on the same instance. The
 * short overloads pass null for the arguments they do not take and delegate to the full version.
 */
package space.core.apps.common.service;

import apps.pojo.Website;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.WechatMsg;
import space.core.dev.service.DevBaseTransaction;

/**
 * @Description 类调用实现
 */

public class ClassImpl {

	/**
	 * 利用反射回调用class中的方法
	 * 
	 * @param service 服务配置（类名与方法名）
	 * @param req
	 * @param resp
	 * @param app
	 */
	public static Object invokeService(Service service,HttpServletRequest req,HttpServletResponse resp,WebApp app,Map<String,String> bpmParamMap,Website website,WechatMsg wechatMsg)throws Exception{
		/*
		 * 目标类的实例化
		 */
		try{
			// This instance serves only to obtain the BaseTransaction class for the check below,
			// and is then replaced by the target object.
			BaseTransaction bt = new BaseTransaction();
			Class cls = Class.forName(service.getClassName());
			// The target is built before the type check, so its constructor runs even for a class
			// that is then rejected.
			Object obj = cls.getDeclaredConstructor().newInstance();
			
			//判断目标类是否继承自BaseTransaction
			Class baseTransactionCls = bt.getClass();
			if(baseTransactionCls.isAssignableFrom(cls))				
				bt = (BaseTransaction) obj;
			else
				throw new ClassCastException("目标类必须继承 BaseTransaction!");
			bt.init(req,resp,app,bpmParamMap,website,wechatMsg);
			// getDeclaredMethod finds only methods declared on the class itself, not inherited
			// ones, and only with no parameters. setAccessible lets a private method be called.
			Method method = cls.getDeclaredMethod(service.getMethod());
			method.setAccessible(true);
			
			// getMethod looks only at public methods, including those inherited, so rollback and
			// close may come from BaseTransaction.
			Method rollBackMethod = cls.getMethod("rollback");
			rollBackMethod.setAccessible(true);
			Method closeMethod = cls.getMethod("close");
			closeMethod.setAccessible(true);
			try{
				// An exception thrown inside the service method arrives wrapped in
				// InvocationTargetException.
				return 	method.invoke(obj);
			}catch(Exception e){
				throw e;
			}finally{
				// Rollback runs after a successful call as well as a failed one. If rollback
				// throws, close is skipped and that exception replaces any earlier one.
				rollBackMethod.invoke(obj);
				closeMethod.invoke(obj);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	public static Object invokeService(Service service,HttpServletRequest req,HttpServletResponse resp,WebApp app,Website website)throws Exception{
		return invokeService(service,req,resp,app,null,website,null);
	}
	
	public static Object invokeService(Service service,HttpServletRequest req,HttpServletResponse resp,WebApp app,WechatMsg wechatMsg)throws Exception{
		return invokeService(service,req,resp,app,null,null,wechatMsg);
	}

	/**
	 * Same flow as the request-based version, but the service is initialised from the app, the
	 * user and the BPM parameters, with no HTTP request or response.
	 */
	public static Object invokeService(Service s,Map<String,String> bpmParamMap,AppUser appUser,WebApp app)throws Exception{
		/*
		 * 目标类的实例化
		 */
		try{
			BaseTransaction service = new BaseTransaction();
			Class cls = Class.forName(s.getClassName());
			Object obj = cls.getDeclaredConstructor().newInstance();
			
			//判断目标类是否继承自BaseTransaction
			Class baseTransactionCls = service.getClass();
			if(baseTransactionCls.isAssignableFrom(cls))				
				service = (BaseTransaction) obj;
			else
				throw new ClassCastException("目标类必须继承 BaseTransaction!");
			service.init(app, appUser, bpmParamMap); 
			Method method = cls.getDeclaredMethod(s.getMethod());
			method.setAccessible(true);
			
			Method rollBackMethod = cls.getMethod("rollback");
			rollBackMethod.setAccessible(true);
			Method closeMethod = cls.getMethod("close");
			closeMethod.setAccessible(true);
			try{
				return 	method.invoke(obj);
			}catch(Exception e){
				throw e;
			}finally{
				rollBackMethod.invoke(obj);
				closeMethod.invoke(obj);
			}
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * 开发者使用，调用dev下的service类
	 * @param s
	 * @param req
	 * @param resp 
	 * @return
	 * @throws Exception
	 */
	public static Object invokeDevService(Service s, HttpServletRequest req, HttpServletResponse resp)throws Exception {
		/*
		 * 目标类的实例化
		 */
		try {
			DevBaseTransaction service = new DevBaseTransaction();
			Class cls = Class.forName(s.getClassName());
			// No assignability check is done here. A class that is not a DevBaseTransaction fails
			// at the cast with ClassCastException, after its constructor has run.
			Object obj = cls.newInstance();

			service = (DevBaseTransaction) obj;
			service.setRequest(req);
			service.setResponse(resp);
			Method method = cls.getDeclaredMethod(s.getMethod());
			method.setAccessible(true);

			Method rollBackMethod = cls.getMethod("rollback");
			rollBackMethod.setAccessible(true);
			Method closeMethod = cls.getMethod("close");
			closeMethod.setAccessible(true);
			try {
				return method.invoke(obj);
			} catch (Exception e) {
				throw e;
			} finally {
				rollBackMethod.invoke(obj);
				closeMethod.invoke(obj);
			}
		} catch (Exception e) {
			throw e;
		}
	}
}

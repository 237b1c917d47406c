/*
 * Generic create, read, update and delete actions for any BaseBean type named by the objClass
 * request parameter. Each write action builds the bean from request parameters through
 * WebUtil.formatRequest unless objBean is already set. It then performs one GeneralDBAccess
 * operation, commits, and sets a success, warning or error message. insertOrUpdateById parses
 * once, stores the bean in objBean, and picks insert or updateById by whether the bean has a
 * database id.
 */
package space.core.dev.service.common;

import space.core.common.utils.StringUtil;
import space.core.db.bean.base.BaseBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * 提供几个常用的 预定义方法
 *
 */
public class DevPredefineService extends DevBaseTransaction {

	private static final long serialVersionUID = -8512310003783451597L;
	private static final String INSERT_SUCCESS = "增加成功";
	private static final String INSERT_FAIL = "增加失败";
	private static final String UPDATE_SUCCESS = "更新成功";
	private static final String UPDATE_FAIL = "更新失败";
	private static final String DELETE_SUCCESS = "删除成功";
	private static final String DELETE_FAIL = "删除失败";
	private static final String SELECT_FAIL = "查询失败";
	private static final String ERR_PARAM_NULL = "，错误：缺少数据";
	
	private BaseBean objBean;

	public String insert() throws Exception{	
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			//如果已经对bean 进行处理， 则不需要再次formatrequest
			BaseBean b = getObjBean() == null ?
					 (BaseBean) WebUtil.formatRequest(getRequest(),getObjClass()) : getObjBean();
			gdba.insertByBean(b);
			gdba.commit();
			setRetSuccessMsg(INSERT_SUCCESS);
		} catch (Exception e) {
			// The error message is set before rethrowing, so the caller both gets the failure text
			// and receives the exception.
			setRetErrorMsg(INSERT_FAIL);
			throw e;
		}
		
		return "default_jsp";
	}
	
	public String updateById() throws Exception{
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			//如果已经对bean 进行处理， 则不需要再次formatrequest
			BaseBean b = getObjBean() == null ? 
					(BaseBean) WebUtil.formatRequest(getRequest(),getObjClass()) : getObjBean();
			// A bean without an id only yields a warning; no update is attempted and nothing is
			// committed.
			if(b.getDbObjectId() == null){
				setRetWarningMsg(UPDATE_FAIL+ERR_PARAM_NULL);
			}else{
				gdba.updateById(b,getRequest());
				gdba.commit();
				setRetSuccessMsg(UPDATE_SUCCESS);
			}
		} catch (Exception e) {
			setRetErrorMsg(UPDATE_FAIL);
			throw e;
		}
		return "default_jsp";
	}
	
	public String deleteById() throws Exception{
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			//如果已经对bean 进行处理， 则不需要再次formatrequest
			BaseBean b = getObjBean() == null ?
			 (BaseBean) WebUtil.formatRequest(getRequest(),getObjClass()) : getObjBean();
			if(b.getDbObjectId() == null){
				setRetWarningMsg(DELETE_FAIL+ERR_PARAM_NULL);
			}else{
				gdba.deleteById(b);
				gdba.commit();
				setRetSuccessMsg(DELETE_SUCCESS);
			}
		} catch (Exception e) {
			setRetErrorMsg(DELETE_FAIL);
			throw e;
		}
		return "default_jsp";
	}
	
	public String insertOrUpdateById()throws Exception{
		BaseBean b = (BaseBean) WebUtil.formatRequest(getRequest(),getObjClass());
		// Storing the parsed bean lets insert or updateById reuse it instead of parsing the
		// request again; it stays set on this instance for later calls.
		setObjBean(b);
		if(b.getDbObjectId() == null ){
			insert();			
		}else{
			updateById();
		}
		
		return "default_jsp";
	}
	
	
	public String selectById() throws Exception{
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			// Unlike the write actions, this always parses the request and ignores objBean.
			BaseBean b = (BaseBean) WebUtil.formatRequest(getRequest(),getObjClass());
			if(b.getDbObjectId() == null){
				setRetWarningMsg(SELECT_FAIL+ERR_PARAM_NULL);
			}else{
				gdba.selectById(b);
				// The loaded bean is exposed under its simple class name as converted by
				// StringUtil.ConvertInitialLettersToLowerCase.
				setRequestAttribute(StringUtil.ConvertInitialLettersToLowerCase(b.getClass().getSimpleName()), b);
			}
		} catch (Exception e) {
			setRetErrorMsg(SELECT_FAIL);
			throw e;
		}
		return "default_jsp";
	}
	
	/**
	 * Throws NullPointerException when objClass is absent or empty, which the actions catch, turn
	 * into their failure message and rethrow.
	 */
	public String getObjClass()throws Exception{
		String val = getRequest().getParameter("objClass");
		if(StringUtil.isNull(val)){
			throw new NullPointerException("Obj Class 为空");
		}else{
			return val;
		}
	}

	public BaseBean getObjBean() {
		return objBean;
	}

	public void setObjBean(BaseBean objBean) {
		this.objBean = objBean;
	}

}

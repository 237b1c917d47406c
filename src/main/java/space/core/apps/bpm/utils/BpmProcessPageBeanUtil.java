/*
 * Moves a form record's status code through the approval workflow by reloading the record, reading
 * its status field by reflection and writing it back through updateById. Starting a process turns
 * 11 or 12 into 21, 61 into 31, and 71 into 51 for enable, and sets 41 for disable. Agree turns
 * 21, 31 and 51 into 61, and 41 into 71. Reject turns 21 and 31 into 11, 41 into 61, and 51 into
 * 71. The overloads lead into the four-argument startProcessUpdatePageBeanCode or the
 * five-argument completeTaskUpdatePageBeanCode. Helpers that look up the field name need a BpmApp
 * registered for the current thread.
 */
package space.core.apps.bpm.utils;

import apps.pojo.Apply;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.BaseBean;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;

public class BpmProcessPageBeanUtil implements Serializable{
	private static final long serialVersionUID = 7502692092238761540L;

	public static void startProcessUpdatePageBeanCode(GeneralDBAccess gdba, List<PageBean> pageBeanList, 
			Map<String, String> fieldKeyMap) throws Exception {
		startProcessUpdatePageBeanCode(gdba, pageBeanList, fieldKeyMap, null);
	}
	public static void startProcessUpdatePageBeanCode(GeneralDBAccess gdba, List<PageBean> pageBeanList, 
			Map<String, String> fieldKeyMap, 
			String startType // startType = add | change | enable | disable
			) throws Exception {
		// The caller's fieldKeyMap is changed: a class with no entry gets dcode as its status
		// field, and that entry stays in the map.
		for (PageBean pageBean : pageBeanList) {
			String className = pageBean.getClass().getName();
			if(!fieldKeyMap.containsKey(className))
				fieldKeyMap.put(className, "dcode");
			BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(
					gdba, pageBean, fieldKeyMap.get(className), startType);
		}
	}
	
	
	public static void startProcessUpdatePageBeanCode(GeneralDBAccess gdba, Map<String, String> fieldKeyMap, 
			List<BaseBean> baseBeanList) throws Exception {
		startProcessUpdatePageBeanCode(gdba, fieldKeyMap, baseBeanList, null);
	}
	public static void startProcessUpdatePageBeanCode(GeneralDBAccess gdba, Map<String, String> fieldKeyMap, 
			List<BaseBean> baseBeanList, 
			String startType // startType = add | change | enable | disable
			) throws Exception {
		// Works like the list version above, but each BaseBean must also be a PageBean, or the
		// cast throws ClassCastException.
		for (BaseBean baseBean : baseBeanList) {
			String className = baseBean.getClass().getName();
			if(!fieldKeyMap.containsKey(className))
				fieldKeyMap.put(className, "dcode");
			BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(
					gdba, (PageBean)baseBean, fieldKeyMap.get(className), startType);
		}
	}
	
	/**
	 * 启动流程更改表单数据code，返回流程类型：add | change | enable
	 * @param gdba
	 * @param baseBean
	 * @param fieldKey
	 * @return
	 * @throws Exception
	 */
	public static String startProcessUpdatePageBeanCode(GeneralDBAccess gdba, 
			BaseBean baseBean, String fieldKey) throws Exception {
		return startProcessUpdatePageBeanCode(gdba, (PageBean)baseBean, fieldKey, null);
	}
	public static String startProcessUpdatePageBeanCode(GeneralDBAccess gdba, 
			BaseBean baseBean, 
			String fieldKey,
			String startType // startType = add | change | enable | disable
			) throws Exception {
		return startProcessUpdatePageBeanCode(gdba, (PageBean)baseBean, fieldKey, startType);
	}
	
	/**
	 * 启动流程更改表单数据code，返回流程类型：add | change | enable | disable
	 * 注：若手动传入启动类型，则不由当前数据状态决定
	 * @param gdba
	 * @param pageBean
	 * @param fieldKey
	 * @param startType // startType = add | change | enable | disable
	 * @return
	 * @throws Exception
	 */
	public static String startProcessUpdatePageBeanCode(GeneralDBAccess gdba, 
			PageBean pageBean, String fieldKey) throws Exception {
		return startProcessUpdatePageBeanCode(gdba, pageBean, fieldKey, null);
	}
	public static String startProcessUpdatePageBeanCode(GeneralDBAccess gdba, 
			PageBean pageBean, 
			String fieldKey,
			String startType // startType = add | change | enable | disable
			) throws Exception {
		// The record is reloaded by id, so the decision uses the stored status rather than the
		// caller's copy. A missing or null field throws before anything is written.
		PageBean tmpPageBean = getPageBean(gdba, pageBean);
		Object object = getFieldValue(tmpPageBean, fieldKey);
		Long dcode = Long.valueOf(object.toString());
		
		boolean isSpecified = false;
		// With no given type, the stored code decides it: 11 or 12 gives add, and 61 or 31 gives
		// change. Any other code leaves startType null, and switching on a null String throws
		// NullPointerException.
		if(StringUtil.isNull(startType)) {
			if(dcode.equals(11L) || dcode.equals(12L)) {
				startType = "add";
			} else if(dcode.equals(61L)) {
				startType = "change";
			} else if(dcode.equals(31L)) {
				startType = "change";
			}
		} else {
			// A given type is kept even when the code does not match it. This matters for change,
			// which then forces 31 whatever the stored code.
			isSpecified = true;
		}
		
		switch (startType) {
		case "add":
			// For example, a stored 12 becomes 21. Under a given add, any other code is written
			// back unchanged.
			if(dcode.equals(11L) || dcode.equals(12L)) {
				setPageBeanCode(tmpPageBean, fieldKey, 21L);
				updatePageBean(gdba, tmpPageBean, fieldKey);
			} else {
				updatePageBean(gdba, tmpPageBean, fieldKey);
			}
			return startType;
		case "change":
			// A stored 61 becomes 31; a derived change from 31 writes 31 back as it is.
			if(dcode.equals(61L) || isSpecified) {
				setPageBeanCode(tmpPageBean, fieldKey, 31L);
				updatePageBean(gdba, tmpPageBean, fieldKey);
			} else {
				updatePageBean(gdba, tmpPageBean, fieldKey);
			}
			return startType;
		case "enable":
			// Only 71 moves to 51; other codes are written back unchanged.
			if(dcode.equals(71L)) {
				setPageBeanCode(tmpPageBean, fieldKey, 51L);
			}
			updatePageBean(gdba, tmpPageBean, fieldKey);
			return startType;
		case "disable":
			setPageBeanCode(tmpPageBean, fieldKey, 41L);
			updatePageBean(gdba, tmpPageBean, fieldKey);
			return startType;
		default:
			throw new Exception("启动流程类型错误");
		}
	}
	
	
	/**
	 * 撤回时，更新表单数据
	 * @param gdba
	 * @param pageBean
	 * @param fieldKey
	 * @throws Exception
	 */
	public static void withdrawProcessUpdatePageBeanCode(GeneralDBAccess gdba, 
			PageBean pageBean, String fieldKey) throws Exception {
		// 获取重新持久化bean
		PageBean tmpPageBean = getPageBean(gdba, pageBean);
		Object object = getFieldValue(tmpPageBean, fieldKey);
		// The stored value must be a number in text form, or Long.valueOf throws
		// NumberFormatException.
		Long dcode = Long.valueOf(object.toString());
		
		// 只有处于流程中的状态（21、31、41、51）才恢复为11
		if(dcode.equals(21L) || dcode.equals(31L)
				|| dcode.equals(41L) || dcode.equals(51L)) {
			setPageBeanCode(tmpPageBean, fieldKey, 11L);
			updatePageBean(gdba, tmpPageBean, fieldKey);
		}
	}
	
	private static void updatePageBean(GeneralDBAccess gdba, PageBean pageBean,
			String fieldKey) throws Exception {
		// The field set passed to updateById holds just fieldKey.
		HashSet<String> updateFieldSet = new HashSet<String>();
		updateFieldSet.add(fieldKey);
		gdba.updateById(pageBean, updateFieldSet);
	}
	
	
	
	/**
	 * 流程提交更改表单数据code
	 * @param gdba
	 * @param pageBeanList
	 * @throws Exception
	 */
	public static void updatePageBeanForAgree(GeneralDBAccess gdba, 
			List<PageBean> pageBeanList) throws Exception {
		// Each record's status field name comes from the current thread's BpmApp, so
		// BpmAppUtil.setBpmApp must have run on this thread.
		for (PageBean pageBean : pageBeanList) {
			completeTaskUpdatePageBeanCode(gdba, pageBean, 
					getPageBeanField(pageBean), "agree");
		}
	}

	/**
	 * 流程驳回更改表单数据code
	 * @param gdba
	 * @param pageBeanList
	 * @throws Exception
	 */
	public static void updatePageBeanForReject(GeneralDBAccess gdba, 
			List<PageBean> pageBeanList) throws Exception {
		updatePageBeanForReject(gdba, pageBeanList, null);
	}
	/**
	 * 流程驳回更改表单数据code
	 * @param gdba
	 * @param pageBeanList
	 * @param dcode 驳回时，更改的数据状态
	 * @throws Exception
	 */
	public static void updatePageBeanForReject(GeneralDBAccess gdba, 
			List<PageBean> pageBeanList, Long dcode) throws Exception {
		// A non-null dcode is written to every record as is. With null, each record's reject code
		// is derived from its stored code.
		for (PageBean pageBean : pageBeanList) {
			completeTaskUpdatePageBeanCode(gdba, pageBean, 
					getPageBeanField(pageBean), "reject", dcode);
		}
	}
	
	
	/**
	 * 流程撤回更改表单数据code
	 * @param gdba
	 * @param pageBean
	 * @param dcode 撤回时，更改的数据状态
	 * @throws Exception
	 */
	public static void updatePageBeanForWithdraw(GeneralDBAccess gdba, 
			PageBean pageBean, Long dcode) throws Exception {
		// This overload always passes withdraw as the opinion; for example, dcode 11 turns a
		// stored 61 into 11.
		completeTaskUpdatePageBeanCode(gdba, pageBean, 
				getPageBeanField(pageBean), "withdraw", dcode);
	}
	
	
	public static void updatePageBeanForAgree(GeneralDBAccess gdba, 
			PageBean pageBean) throws Exception {
		completeTaskUpdatePageBeanCode(gdba, pageBean, 
				getPageBeanField(pageBean), "agree");
	}
	
	public static void updatePageBeanForReject(GeneralDBAccess gdba, 
			PageBean pageBean) throws Exception {
		completeTaskUpdatePageBeanCode(gdba, pageBean, 
				getPageBeanField(pageBean), "reject");
	}
	
	
	/**
	 * 从申请表中取出表单对应的状态字段名
	 * @param pageBean
	 * @return
	 */
	private static String getPageBeanField(PageBean pageBean) {
		// The lookup is keyed by thread id, so it works only on the thread that registered the
		// BpmApp. A class missing from the tableField JSON gives a null name, and getDeclaredField
		// then throws NullPointerException.
		Apply apply = BpmAppUtil.getBpmApp().getApply();
		Map<String, String> dcodeMap = GsonUtil.jsonToMapString(apply.getTableField());
		return dcodeMap.get(pageBean.getClass().getName());
	}
	
	/**
	 * 流程提交、驳回、撤回 更改表单数据code
	 * @param gdba
	 * @param pageBean：需要更新的表单pageBean
	 * @param fieldKey：需要更新的字段名称
	 * @param auditOpinion：审批意见
	 * @throws Exception 
	 */
	public static void completeTaskUpdatePageBeanCode(GeneralDBAccess gdba, 
			PageBean pageBean, String fieldKey, String auditOpinion) throws Exception {
		completeTaskUpdatePageBeanCode(gdba, pageBean, fieldKey, auditOpinion, null);
	}
	/**
	 * 流程提交、驳回、撤回 更改表单数据code
	 * @param gdba
	 * @param pageBean：需要更新的表单pageBean
	 * @param fieldKey：需要更新的字段名称
	 * @param auditOpinion：审批意见
	 * @param specifiedDcode：驳回和撤回的时候，需要指定数据状态，此参数才生效；其他情况不生效。
	 * @throws Exception 
	 */
	public static void completeTaskUpdatePageBeanCode(GeneralDBAccess gdba, 
			PageBean pageBean, String fieldKey, String auditOpinion, 
			Long specifiedDcode) throws Exception {
		// 获取重新持久化bean
		PageBean tmpPageBean = getPageBean(gdba, pageBean);
		Object object = getFieldValue(tmpPageBean, fieldKey);
		Long dcode = Long.valueOf(object.toString());
		
		// flag records whether a new code was set. The record is written only then, so an
		// unmatched code or an unknown opinion causes no update.
		boolean flag = false;
		if("agree".equals(auditOpinion)) {
			flag = updatePageBeanForAgree(tmpPageBean, fieldKey, dcode);
		} else if("reject".equals(auditOpinion)) {
			// For example, reject with specifiedDcode 12 writes 12 even when the stored code is
			// 41; without it, 41 would become 61.
			if(StringUtil.notNull(specifiedDcode)) { // 如果有指定驳回dcode，则设置dcode，并修改
				setPageBeanCode(tmpPageBean, fieldKey, specifiedDcode);
				flag = true;
			} else { // 否则，自动计算驳回状态
				flag = updatePageBeanForReject(tmpPageBean, fieldKey, dcode);
			}
		} else if("withdraw".equals(auditOpinion)) { // 流程撤回
			// 撤回时，不管原来是什么状态，都改成指定的状态。
			setPageBeanCode(tmpPageBean, fieldKey, specifiedDcode);
			flag = true;
		} 
		
		if(flag) {
			updatePageBean(gdba, tmpPageBean, fieldKey);
		}
	}
	
	/**
	 * Returns false for codes outside 21, 31, 41 and 51 (such as 61 or 11), so the caller skips
	 * the write.
	 */
	private static boolean updatePageBeanForAgree(PageBean pageBean, String fieldKey, 
			Long dcode) throws Exception {
		if(dcode.equals(21L)) {
			setPageBeanCode(pageBean, fieldKey, 61L);
		} else if(dcode.equals(31L) || dcode.equals(51L)) {
			setPageBeanCode(pageBean, fieldKey, 61L);
		} else if(dcode.equals(41L)) {
			setPageBeanCode(pageBean, fieldKey, 71L);
		} else {
			return false;
		}
		return true;
	}
	/**
	 * Codes set by add or change starts (21, 31) go back to 11, disable's 41 goes back to 61, and
	 * enable's 51 goes back to 71.
	 */
	private static boolean updatePageBeanForReject(PageBean pageBean, String fieldKey, 
			Long dcode) throws Exception {
		if(dcode.equals(21L) || dcode.equals(31L)) {
			setPageBeanCode(pageBean, fieldKey, 11L);
		} else if(dcode.equals(41L)) {
			setPageBeanCode(pageBean, fieldKey, 61L);
		} else if(dcode.equals(51L)) {
			setPageBeanCode(pageBean, fieldKey, 71L);
		} else {
			return false;
		}
		return true;
	}
	
	private static Object getFieldValue(Object bean, String fieldKey) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Object> beanClass = bean.getClass();
		// getDeclaredField looks only at the bean's own class, so a status field declared in a
		// superclass throws NoSuchFieldException.
		Field field = beanClass.getDeclaredField(fieldKey);
		field.setAccessible(true);
		Object object = field.get(bean);
		
		// A null value raises a NullPointerException whose message names the getter; for example,
		// field dcode on class a.B gives a.B.getDcode.
		if(StringUtil.isNull(object))
			throw new NullPointerException(
					new StringBuilder(beanClass.getName())
					.append(".get").append(StringUtil.ConvertInitialLettersToUppercase(field.getName())).toString()
					);
		
		return object;
	}
	
	private static void setPageBeanCode(Object bean, String fieldKey, 
			Long codeValue) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Object> beanClass = bean.getClass();
		Field field = beanClass.getDeclaredField(fieldKey);
		field.setAccessible(true);
		// The field's type must accept a Long, or Field.set throws IllegalArgumentException.
		field.set(bean, codeValue);
	}
	
	@SuppressWarnings("unchecked")
	private static PageBean getPageBean(GeneralDBAccess gdba, 
			PageBean pageBean) throws Exception {
		// The fresh instance carries only the id, so selectById fills it from the database and any
		// unsaved changes on the passed bean are ignored.
		Class<?> beanClass = Class.forName(pageBean.getClass().getName().toString());
		Object instance = beanClass.newInstance();
		PageBean tmpPageBean = (PageBean) instance;
		tmpPageBean.setDbObjectId(pageBean.getDbObjectId());
		gdba.selectById(tmpPageBean);
		return tmpPageBean;
	}
		
}

/*
 * Predefined conditions that compare the business object's creator against the comma-separated ids
 * in the condition value (BpmLctj tjz). unit, department and post load the creator's person row
 * through getPerson and match its unit, department or post id, while person matches the creator id
 * itself. Each one throws when the condition value is empty and otherwise returns true on the
 * first exact string match.
 */
package space.core.apps.bpm.conditions;

import apps.pojo.Person;

import base.pojo.BpmLctj;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * BPM 预置可选条件
 * <p/>
 * <table style="width: 100%" border="1">
 * <tr><td>方法名</td><td>说明</td></tr>
 * <tr><td>unit</td><td>判断 businessObj 对象的创建人所在 单位id 是否在 BpmLctj#getTjz() 中</td></tr>
 * <tr><td>department</td><td>判断 businessObj 对象的创建人所在 部门id 是否在 BpmLctj#getTjz() 中</td></tr>
 * <tr><td>post</td><td>判断 businessObj 对象的创建人所在 岗位id 是否在 BpmLctj#getTjz() 中</td></tr>
 * <tr><td>person</td><td>判断 businessObj 对象的创建人是否在 BpmLctj#getTjz() 中</td></tr>
 * </table>
 */
public class BpmPredefineConditionsBpmCs extends BpmBaseConditions {

	/** 创建人所在单位是否在条件值中 */
	@SuppressWarnings({ "unused" })
	public boolean unit() throws Exception {
		// The person row is loaded before the condition value is checked, so a missing createPid
		// fails before an empty value does.
		PageBean flowObject = getFlowObject();
		Person person = getPerson(getGdbaInstance(), flowObject);
		BpmLctj conditionsVal = getFlowConditionsVal();
		String val = conditionsVal.getTjz();
		validation(val);
		// If the loaded person or its unitid is null, this line throws NullPointerException.
		String unitID = person.getUnitid().toString();
		// Items are compared untrimmed: with tjz "10,20" unit 20 matches, but with "10, 20" the
		// item is " 20" and does not.
		String[] valAry = val.split(",");
		for (int i = 0; i < valAry.length; i++) {
			if (unitID.equals(valAry[i]))
				return true;
		}
		return false;
	}

	/** 创建人所在部门是否在条件值中 */
	@SuppressWarnings({ "unused" })
	public boolean department() throws Exception {
		PageBean flowObject = getFlowObject();
		Person person = getPerson(getGdbaInstance(), flowObject);
		BpmLctj conditionsVal = getFlowConditionsVal();
		String val = conditionsVal.getTjz();
		validation(val);
		String departmetnID = person.getDepartmentid().toString();
		// Same untrimmed comparison as unit, against the department id.
		String[] valAry = val.split(",");
		for (int i = 0; i < valAry.length; i++) {
			if (departmetnID.equals(valAry[i]))
				return true;
		}
		return false;
	}

	/** 创建人所在岗位是否在条件值中 */
	@SuppressWarnings({ "unused" })
	public boolean post() throws Exception {
		PageBean flowObject = getFlowObject();
		Person person = getPerson(getGdbaInstance(), flowObject);
		BpmLctj conditionsVal = getFlowConditionsVal();
		String val = conditionsVal.getTjz();
		validation(val);
		String postID = person.getPostid().toString();
		// Same untrimmed comparison as unit, against the post id.
		String[] valAry = val.split(",");
		for (int i = 0; i < valAry.length; i++) {
			if (postID.equals(valAry[i]))
				return true;
		}
		return false;
	}

	/** 创建人是否在条件值中 */
	@SuppressWarnings({ "unused" })
	public boolean person() throws Exception {
		PageBean flowObject = getFlowObject();
		// Only the creator id is needed here, so no database query is made.
		String createPid = getCreatePid(flowObject).toString();
		BpmLctj conditionsVal = getFlowConditionsVal();
		String val = conditionsVal.getTjz();
		validation(val);
		String[] valAry = val.split(",");
		for (int i = 0; i < valAry.length; i++) {
			if (createPid.equals(valAry[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * 获取 bo 对象的 getCreatePid 字段数据；<p/>
	 * bo 对象没有 createPid 字段时返回 null。
	 */
	private Long getCreatePid(PageBean flowObject) throws Exception {
		// The field map only tells whether a createPid field exists; the value is read by calling
		// getCreatePid reflectively on the runtime class.
		HashMap<String, String[]> fieldMap = flowObject.getFieldMap();
		Set<String> keySet = fieldMap.keySet();
		for (String key : keySet) {
			if ("createPid".equals(key)) {
				// getDeclaredMethod searches only the bo's own class, so a getter inherited from a
				// superclass raises NoSuchMethodException.
				Method method = flowObject.getClass().getDeclaredMethod("getCreatePid");
				Object value = method.invoke(flowObject);
				return (Long)value;
			}
		}
		return null;
	}
	
	/**
	 * 获取 bo 创建人的 人员信息；<p/>
	 * 因为已收录的条件均需要从人员表中读取 unitid、departmentid、postid，所以将此方法作为共用方法。
	 * @	gdba 				- 数据库连接
	 * @	flowObject			- 流程业务 bo
	 * @return Person
	 */
	@SuppressWarnings("unused")
	private Person getPerson(GeneralDBAccess gdba, PageBean flowObject)
			throws Exception {
		Long createPid = getCreatePid(flowObject);
		// A missing creator id is reported with the bo's object name before any query runs.
		if(StringUtil.isNull(createPid)){
			throw new SpaceNullPointerException(flowObject.getObjName()+"中未找到 getCreatePid 字段");
		}
		// Selects only the three ids that unit, department and post compare.
		String sql = " Select unitid, departmentid, postid from person where personid = :pid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("pid", createPid);
		return gdba.selectAsBean(sqlCmd, Person.class);

	}
	
	/**
	 * 判断条件值是否为空
	 */
	private void validation(String val) throws SpaceNullPointerException {
		// Shared by all four conditions; an empty tjz is an error, not a false result.
		if (StringUtil.isNull(val))
			throw new SpaceNullPointerException("条件值为空");
	}
}

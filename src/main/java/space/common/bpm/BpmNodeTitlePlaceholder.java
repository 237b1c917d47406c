/*
 * Resolves a placeholder key found in a workflow node title to its display text.
 * getTranslatorPlaceholder switches on the key and hands off to one private lookup per key. Each
 * lookup reads the current BpmApp from BpmAppUtil.getBpmApp(). Where a database read is needed, it
 * fills an entity by id through that BpmApp's GeneralDBAccess. So the current BpmApp must already
 * hold its apply record, and for the reviewer key its audit record, before any key is resolved.
 * The navigation key climbs the column tree recursively until it reaches a column with no parent.
 */
package space.common.bpm;

import apps.pojo.Article;
import apps.pojo.Department;
import apps.pojo.Person;
import apps.pojo.Website;
import apps.pojo.WebsiteNavigation;

import java.io.Serializable;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 此常量控制流程中的节点标题中的变量翻译表
 * 
 * 使用方法：<br />
 * <p>
 *  传入占位符得到实际数据 <br />
 *  	传入須替換的節點標題中佔位符，返回替換后的值
 * </p>
 * 
 * 添加变量：<br />
 * <p>
 * 	在{@link #getTranslatorPlaceholder(String)}方法中的Switch语句中添加case代码<br />
 * </p>
 */
public class BpmNodeTitlePlaceholder implements Serializable {

	private static final long serialVersionUID = -1435244516892453630L;

	/**
	 * 传入須替換的節點標題中佔位符
	 * @param placeholderKey 須替換的節點標題中佔位符
	 * @return 返回替換后的值，未知的占位符返回null
	 * @throws Exception
	 */
	public static String getTranslatorPlaceholder(String placeholderKey) throws Exception {
		// A null key is rejected before the switch. A key that matches no case falls through and
		// leaves placeholderValue null, which is returned as is.
		if (placeholderKey == null) {
			throw new NullPointerException();
		}
		String placeholderValue = null;
		switch (placeholderKey) {
		case "applicantName":
			placeholderValue = getApplicantName();
			break;
		case "auditPersonName":
			placeholderValue = getAuditPersonName();
			break;
		case "applyTitle":
			placeholderValue = getApplyTitle();
			break;
		case "applicantDepartmentName":
			placeholderValue = applicantDepartment(placeholderKey);
			break;
		case "dynamicNodeName":
			placeholderValue = getDynamicNodeName();
			break;
		case "navigationName":
			placeholderValue = getNavigationName();
			break;
		}
		return placeholderValue;
	}

	/**
	 * 获取申请人所在部门名称
	 * 
	 * @param placeholderKey
	 * @return
	 * @throws Exception
	 */
	private static String applicantDepartment(String placeholderKey) throws Exception {
		
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		
		GeneralDBAccess gdba = bpmApp.getGdba();
		
		//获取申请人
		Person person = getPersonByid(gdba, bpmApp.getApply().getPersonid());
		//根据申请人找到对应的部门
		Department department = new Department();
		// The department takes two reads: first the applicant Person by the apply record's
		// personid, then the Department by that person's departmentid.
		department.setDepartmentid(person.getDepartmentid());
		gdba.selectById(department);
		
		return department.getName();
	}
	
	/**
	 * 通过人员Id获取人员对象
	 * 
	 * @param gdba
	 * @param personid
	 * @return
	 * @throws Exception
	 */
	private static Person getPersonByid(GeneralDBAccess gdba, Long personid) throws Exception {
		Person person = new Person();
		person.setPersonid(personid);
		// The result of selectById is ignored; the loaded fields are read back from the same
		// Person object that carried the id.
		gdba.selectById(person);
		return person;
	}
	
	/**
	 * 获取申请标题
	 * 
	 * @return
	 */
	private static String getApplyTitle() {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		
		return bpmApp.getApply().getTitle();
	}

	/**
	 * 获取当前流程申请人的名称
	 * 
	 * @return
	 * @throws Exception
	 */
	private static String getApplicantName() throws Exception {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		//获取申请人
		Person person = getPersonByid(bpmApp.getGdba(), bpmApp.getApply().getPersonid());
		
		return person.getName();
	}
	
	/**
	 * 获取审核人的名称
	 * 
	 * @return
	 * @throws Exception
	 */
	private static String getAuditPersonName() throws Exception {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		//获取审核人
		Person person = getPersonByid(bpmApp.getGdba(), bpmApp.getAudit().getPersonid());
		
		return person.getName();
	}
	
	/**
	 * 获取动态节点的名称
	 * 
	 * @return
	 */
	private static String getDynamicNodeName() {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		
		return bpmApp.getDynamicNodeName();
	}
	
	/**
	 * 根据申请数据的ID获取文章ID,然后再获取到文章所在的栏目
	 * 
	 * @return
	 * @throws Exception
	 */
	private static String getNavigationName() throws Exception {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		
		GeneralDBAccess gdba = bpmApp.getGdba();
		
		//获取文章ID
		Long articleid = bpmApp.getApply().getTableKeyValue();
		
		//获取文章
		Article article = new Article();
		article.setArticleid(articleid);
		gdba.selectById(article);
		
		//获取文章栏目
		WebsiteNavigation navigation = new WebsiteNavigation();
		navigation.setNavigationid(article.getNavigationid());
		gdba.selectById(navigation);
		
		String navName = getNavAllParentName(gdba, navigation.getName(), navigation.getNavigationid(), navigation.getParentNid(), navigation.getWebsiteid());
		
		return navName;
	}
	
	/**
	 * 递归获取栏目的上级名称，最后加上网站名称
	 * 
	 * @param gdba
	 * @param navName
	 * @param navId
	 * @param parentNavId
	 * @param websiteid
	 * @return
	 * @throws Exception
	 */
	private static String getNavAllParentName(GeneralDBAccess gdba, String navName, Long navId, Long parentNavId, Long websiteid) throws Exception {
		// Recursion ends at a column whose parent id StringUtil.isNull reports as null, and the
		// website name is then put in front. Example: column News, its parent Center of another
		// type, Center with no parent, site Portal gives Portal / Center / News.
		if (StringUtil.isNull(parentNavId)) {
			
			Website website = new Website();
			website.setWebsiteid(websiteid);
			gdba.selectById(website);
			
			return website.getName() + " / " + navName;
		} else {
			WebsiteNavigation navigation = new WebsiteNavigation();
			navigation.setNavigationid(parentNavId);
			gdba.selectById(navigation);
			
			//类型为10051的上级不计入名称
			if (navigation.getWntcode().equals(10051L)) {
				//递归
				return getNavAllParentName(gdba, navName, navigation.getNavigationid(), navigation.getParentNid(), navigation.getWebsiteid());
			} else {
				StringBuilder navBuilder = new StringBuilder();
				navBuilder.append(navigation.getName()).append(" / ").append(navName);
				//递归
				return getNavAllParentName(gdba, navBuilder.toString(), navigation.getNavigationid(), navigation.getParentNid(), navigation.getWebsiteid());
			}
		}
	}
}

/*
 * Runs a person's workflow list queries over the apply, audit and person tables and loads single
 * Apply or Audit records by id. It also maps audit-type keys to a service or destination through
 * BpmCommonVars.auditTypeMap and prepares CMS text for display. The list queries filter on fixed
 * numeric codes in dcode, ascode and acode and return rows as maps, newest first. getCmsContent
 * reads text through CMSFileUtil.getCMSContent and copies child CMS data into the caller's map.
 */
package space.core.apps.sys.utils;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.util.List;
import java.util.Map;

import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.common.bean.AuditType;
import space.core.apps.sys.service.CMSContentServicesImpl;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class BacklogFlowUtil {
	

	/* 获取当前登录人的待审核的工作，并且只能是和本人有关系的 */
	public static List<Map<String, Object>> getCurrentPersonAudit(GeneralDBAccess gdba, 
			Long personid, Long unitid)  throws Exception {
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append(" 	au.variable, au.auditid, au.applyid, au.check_time, au.backlog_title, ap.table_key, au.create_time, ap.title ,ap.flow_key, ");
		sqlBuilder.append(" 	ap.flowid, ap.flow_info, per.name apply_person_name ");
		sqlBuilder.append(" from audit au ");
		sqlBuilder.append(" left join apply ap on ap.applyid = au.applyid ");
		sqlBuilder.append(" left join person per on ap.personid = per.personid ");
		// These WHERE conditions on ap discard audit rows that have no matching apply, so the left
		// join to apply behaves as an inner join. The person join stays optional, so
		// apply_person_name can be null.
		sqlBuilder.append(" where ap.flowid is not null and ap.dcode = 61 and ap.ascode = 11 and au.acode in (51, 61) ");
		// A row is returned only when the audit is assigned to this person and the application
		// belongs to this unit.
		sqlBuilder.append(" 	and au.personid = :personid and ap.unitid = :unitid ");
		sqlBuilder.append(" order by au.create_time desc ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("personid", personid);
		sqlCmd.setInt("unitid", unitid);
		
		List<Map<String, Object>> auditDataMap  = gdba.selectAsMapList(sqlCmd);
			
		return auditDataMap;
	}
	
	/* 获取当前登录人已提交的工作；如果applyid在审核环节存在记录，就表示已经提交
	 */
	public static List<Map<String, Object>> getCurrentPersonApply( GeneralDBAccess gdba, 
			 Long personid) throws Exception {
		
		// Lists the person's own applications that have at least one audit row whose acode is not
		// 71, 81 or 111. EXISTS returns each application once, however many audit rows match.
		String sql = " select ap.*, per.name apply_person_name from apply ap "
			+ " left join person per on ap.personid = per.personid "
			+ " where ap.dcode = 61 and ap.ascode = 11 and ap.personid = :personid"
			+ " and  exists( select 1 from audit au where au.applyid = ap.applyid"
			+ " and au.acode not in (71, 81, 111)) "
			+ " order by ap.create_time desc ";
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("personid", personid);
		
		List<Map<String, Object>> applyList = gdba.selectAsMapList(sqlCmd);
		
		return applyList;
	}

	/* 获取当前登录人已办结的工作 */
	public static List<Map<String, Object>> getCurrentPersonHaveDone(GeneralDBAccess gdba, 
			 Long personid) throws Exception {
				
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ap.*, per.name apply_person_name FROM apply ap ");
		sqlBuilder.append(" left join person per on ap.personid = per.personid ");
		// Lists applications by other people on which this person has an audit row with acode 71
		// or 81.
		sqlBuilder.append(" where ap.ascode = 11 and ap.personid != :ap_personid ");
		sqlBuilder.append(" 	and ap.applyid in (select au.applyid from audit au where au.applyid = ap.applyid")
		     .append(" AND au.personid = :au_personid  AND au.acode IN (71 , 81) ) ");
		sqlBuilder.append("  order by ap.create_time desc ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		// The same id is bound under two names because the statement uses two separate
		// placeholders.
		sqlCmd.setInt("ap_personid", personid);
		sqlCmd.setInt("au_personid", personid);
		
		List<Map<String, Object>> applyList = gdba.selectAsMapList(sqlCmd);
		
		return applyList;
	}
	
	public static Apply getApplyById(GeneralDBAccess gdba, 
			Long applyId) throws Exception {
		
		Apply apply = new Apply();
		apply.setApplyid(applyId);
		// The object passed to selectById is the one returned, keyed by the id set just above.
		gdba.selectById(apply);
		
		return apply;
	}
	
	public static Audit getAuditById(GeneralDBAccess gdba, 
			Long auditId) throws Exception {
		
		Audit audit = new Audit();
		audit.setAuditid(auditId);
		gdba.selectById(audit);
		
		return audit;
	}
	
	/* 获取服务 */
	public static String getAuditService( String key )
	{
		AuditType auditType = BpmCommonVars.auditTypeMap.get( key );
		
		// An unknown key gives null rather than an exception.
		if( StringUtil.notNull( auditType ) )
		{
			return auditType.getService();
		}
		
		return null;
	}
	
	/* 获取地址 */
	public static String getAuditDestination( String key )
	{
		AuditType auditType = BpmCommonVars.auditTypeMap.get( key );
		
		if( StringUtil.notNull( auditType ) )
		{
			return auditType.getDestination();
		}
		
		return null;
	}
	
	public static String getParam(Map<String, String> paramMap,
			String... keys) {
		
		for(String key : keys) {
			// Returns the value for the first key, in argument order, that StringUtil.notNull
			// accepts. With no keys or no such value it returns null.
			if(StringUtil.notNull(paramMap.get(key)))
				return paramMap.get(key);
		}
		
		return null;
	}
	
	/**
	 * @param gdba
	 * @param parmaMap
	 * @param cmsId
	 * @return
	 * 说明：
	 * 	读取cms内容文件；不含图片且去掉html标签后为空的内容返回空串，
	 * 子内容数据放入parmaMap
	 */
	public static String getCmsContent(GeneralDBAccess gdba, Map<String, Object> parmaMap, String cmsId) {
		String content = "";
		// An empty id returns "" at once and leaves parmaMap untouched.
		if (StringUtil.isNull(cmsId))
			return content;

		content = CMSFileUtil.getCMSContent(cmsId);
		if (StringUtil.isNull(content)) {
			// getCMSContent returns null when the read fails, and the user then sees this
			// "deleted" text in place of content.
			content = "此内容已被删除";
		} else {
			// Text without images that is blank once HTML tags are stripped becomes "". Content
			// with an <img tag is kept even if it has no text.
			if (content.indexOf("<img") == -1) { // 返回的内容不包含有图片
				String delHTMLContent = StringUtil.delHTMLTag(content);
				if (StringUtil.isNull(delHTMLContent.trim()))
					content = "";
			}
			if(StringUtil.notNull(content)) {
				// getCMSContent turns each newline into <br/>, and this removes those markers
				// again.
				content = content.replaceAll("<br/>", "");
			}
		}
		
		// Child CMS data is merged into parmaMap even when the content came back blank or deleted.
		Map<String, Object> childCMS = new CMSContentServicesImpl().getChildCMS(gdba, cmsId);
		if(StringUtil.notNull(childCMS))
			parmaMap.putAll(childCMS);
		return content;

	}
}

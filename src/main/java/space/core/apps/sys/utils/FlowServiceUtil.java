/*
 * Looks up an AuditType by key in BpmCommonVars.auditTypeMap and returns its service or
 * destination, or null when the key has no entry. The logic matches the same-named methods in
 * BacklogFlowUtil.
 */
package space.core.apps.sys.utils;

import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.common.bean.AuditType;
import space.core.common.utils.StringUtil;

public class FlowServiceUtil {
	/* 获取服务 */
	public static String getAuditService( String key )
	{
		AuditType auditType = BpmCommonVars.auditTypeMap.get( key );
		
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
}

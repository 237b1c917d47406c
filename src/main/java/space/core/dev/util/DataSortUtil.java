package space.core.dev.util;

import space.core.common.utils.AESUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 表格-数据排序
 */
public class DataSortUtil {
	
	/**
	 * 不同的数据，排序值进行转移（从1开始）
	 * @param gdba 数据库连接
	 * @param tableName 表名称
	 * @param pkValAry 主键值数组（排序）
	 * @param pkFieldName 主键值字段名称
	 * @param sortFieldName 排序字段名称
	 * @param decryptFlag 主键是否加密，true：加密
	 * @throws Exception 
	 */
	public static void sortDataNumber(GeneralDBAccess gdba,String tableName,String[] pkValAry,String pkFieldName,String sortFieldName,boolean decryptFlag) throws Exception {
		//1：准备sql
		String sql=" update "+tableName+" set "+sortFieldName+" = :"+sortFieldName+" where "+pkFieldName+" = :"+pkFieldName+" ";
		// The i-th key gets sort value i+1. For example, ["7","3"] sets row 7 to 1 and row 3 to 2.
		// Rows are updated one by one, so a failure partway leaves the earlier rows already
		// changed.
		for(int i=0;i<pkValAry.length;i++) {
			//2:主键进行解密（主键加密展示的前提下）-数字判断前进行解密
			String val=decryptFlag ? AESUtil.decrypt(pkValAry[i]):pkValAry[i];
			// The check runs on the decrypted value, but the message shows the value as passed in.
			if(StringUtil.notNumber(val)) {
				throw new RuntimeException("主键ID中出现非数字值，val="+pkValAry[i]);
			}
			//3：准备sql指令
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString(sortFieldName, (i+1)).setString(pkFieldName, val);//sortFieldName值是数组的序号值，从1开始
			//4：执行sql并进行结果判定
			int res = gdba.modify(sqlCmd);
			// Any count other than one fails, including zero when the key matches no row.
			if(res!=1) {
				throw new RuntimeException("更新SQL执行后发现多条受影响的数据，SQL="+sqlCmd.toString());
			}
		}
	}
}

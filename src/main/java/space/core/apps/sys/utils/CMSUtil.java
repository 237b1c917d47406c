/*
 * Queries the cms and cms_file tables by their public idcard values and returns each file name as
 * name.type with path details. It also checks whether a file list exceeds the package size limit
 * set in CommonVars.cms.
 */
package space.core.apps.sys.utils;

import java.util.List;
import java.util.Map;

import space.core.apps.common.CommonVars;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class CMSUtil {
	/* 按内容idcard查询文件列表，可按文件idcard（逗号分隔）过滤 */
	public static List<Map<String, Object>> getCMSFileList(GeneralDBAccess gdba, String cmsIdcard,
			String cmsFileIdcards) throws Exception {
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append(" 	concat(cf.file_name, '.', cf.file_type) file_name, cf.file_path, cf.file_size ");
		sqlBuilder.append(" from cms_file cf, cms c ");
		sqlBuilder.append(" where cf.cmsid = c.cmsid and c.idcard = :idcard ");
		
		sqlCmd.setString("idcard", cmsIdcard);

		// This helper receives both the builder and the command, so it runs before setExecuteSql,
		// which takes the finished SQL.
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "cf.idcard", cmsFileIdcards, ",");

		sqlCmd.setExecuteSql(sqlBuilder);
		return gdba.selectAsMapList(sqlCmd);
	}

	public static Map<String, Object> getCMSFile(GeneralDBAccess gdba, String cmsIdcard, String cmsFileIdcard)
			throws Exception {
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append(" 	concat(cf.file_name, '.', cf.file_type) file_name, cf.file_path ");
		sqlBuilder.append(" from cms_file cf, cms c ");
		sqlBuilder.append(" where cf.cmsid = c.cmsid and c.idcard = :idcard and cf.idcard = :cmsFileIdcard ");
		// limit 1 caps the result at one row even if several files share the idcard.
		sqlBuilder.append(" limit 1 ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setString("idcard", cmsIdcard);
		sqlCmd.setString("cmsFileIdcard", cmsFileIdcard);

		return gdba.selectAsMap(sqlCmd);

	}

	public static Map<String, Object> getCMSFileInfo(GeneralDBAccess gdba, String cmsIdcard, String cmsFileIdcard)
			throws Exception {
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append(" 	cf.thumbnail, concat(cf.file_name, '.', cf.file_type) file_name, "
				+ "cf.file_size_unit, c.idcard cmsid, cf.idcard cmsfileid, cf.file_path ");
		sqlBuilder.append(" from cms_file cf, cms c ");
		sqlBuilder.append(" where cf.cmsid = c.cmsid and c.idcard = :idcard and cf.idcard = :cmsFileIdcard ");
		sqlBuilder.append(" limit 1 ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setString("idcard", cmsIdcard);
		sqlCmd.setString("cmsFileIdcard", cmsFileIdcard);

		return gdba.selectAsMap(sqlCmd);
	}

	public static Map<String, Object> getCmsByIdcard(GeneralDBAccess gdba, String idcard) throws Exception {
		String sql = " select * from cms where idcard = :idcard ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("idcard", idcard);

		return gdba.selectAsMap(sqlCmd);
	}

	public static boolean compareFileSize(List<Map<String, Object>> cmsFileList) {
		// packageMaxSize is read as a byte count, and Long.valueOf throws if it is not numeric.
		String fileMaxSize = CommonVars.cms.getAttributeMap().get("packageMaxSize");

		Long maxSize = 0L;
		if (StringUtil.isNull(fileMaxSize)) {
			// The default is 1024×1024×1024 = 1,073,741,824 bytes.
			maxSize = 1024 * 1024 * 1024L; // 打包上限1G
		} else {
			maxSize = Long.valueOf(fileMaxSize);
		}

		Long packageFileSize = 0L;
		for (Map<String, Object> fileMap : cmsFileList) {
			// Each row needs a numeric file_size. getCMSFileList selects it, but getCMSFile and
			// getCMSFileInfo do not.
			packageFileSize += Long.valueOf(fileMap.get("file_size").toString());
		}

		// Returns true only when the total is strictly larger than the limit. Two 600 MB files
		// total 1,258,291,200 bytes, which is over the default, so the result is true; a total
		// equal to the limit returns false.
		if (packageFileSize > maxSize) {
			return true;
		}

		return false;
	}

}

/*
 * Records and lists publish history entries for a component. insert builds a CoreZjfbjl from the
 * component, the publishing developer, the given file path and the description, stamps the current
 * time, and inserts it through the caller's GeneralDBAccess without committing. getFbjl returns a
 * component's entries newest first by zjfbjlid.
 */
package space.core.dev.service.action.zujian;

import base.pojo.CoreKfz;
import base.pojo.CoreZj;
import base.pojo.CoreZjfbjl;

import java.sql.SQLException;
import java.util.List;

import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class ZujianFbjlService {
	
	public CoreZjfbjl insert(CoreKfz kfz, CoreZj zj, String bjwjlj, String fbms, GeneralDBAccess gdba) throws Exception{
		// An empty description is replaced by a fixed HTML placeholder text.
		fbms = StringUtil.isNull(fbms) ? "未填写发布描述&nbsp;<i class='layui-icon layui-icon-face-smile-fine'></i>" : fbms;
		CoreZjfbjl cz = new CoreZjfbjl();
		cz.setZjid(zj.getZjid());
		
		// A null kfz, as for a remote publish request, stores id -1 and placeholder avatar and
		// name values.
		cz.setKfzid(kfz == null ? -1L : kfz.getKfzid().longValue());
		cz.setKfztx(kfz == null ? "来自远程发布请求" : kfz.getTx());
		cz.setKfzxm(kfz == null ? "示例用户" : kfz.getXm());
		cz.setBjwjlj(bjwjlj);
		cz.setFbsj(DateTimeUtil.getNowTimestamp());
		cz.setFbms(fbms);
		gdba.insertByBean(cz);

		return cz;
	}
	
	public List<CoreZjfbjl> getFbjl(Long zjid, GeneralDBAccess gdba) throws SQLException, Exception{
		String sql = "select * from core_zjfbjl where zjid = :zjid order by zjfbjlid desc";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("zjid", zjid);
		return gdba.selectAsList(sqlCmd, CoreZjfbjl.class);
	}

}

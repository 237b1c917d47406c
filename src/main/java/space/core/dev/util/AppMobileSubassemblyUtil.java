package space.core.dev.util;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.bean.Vars;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 文件处理，移动端前端组件
 */
public class AppMobileSubassemblyUtil {
	static Logger log=LogManager.getLogger(AppMobileSubassemblyUtil.class);
	
	/**
	 * 模板也/函数/组件 页面处理
	 * @param gdbaBase
	 * @param zj
	 * @param ym
	 * @param mk
	 * @return 返回处理好的页面
	 * @throws Exception
	 */
	public static String issue(GeneralDBAccess gdbaBase,CoreZj zj,CoreYm ym,CoreMk mk) throws Exception {
		//1：准备变量
		Vars vars=new Vars();
		// The template file is read from the web root plus the component's bjwj path. var0 holds
		// the page text that issue returns, so the head and tag steps below work on it in place.
		vars.setVar0(FileUtil.readFile(CommonVars.getWebRootPath()+zj.getBjwj()));
		// var1 holds yyzjlbm as text, or stays empty when yyzjlbm is null.
		vars.setVar1(zj.getYyzjlbm() == null ? "" : zj.getYyzjlbm().toString());
		//2:请求日志打印
		SubassemblyIssueUtil.printIssueInfo(mk, ym, zj);
		//3:进行头部公用内容处理
		setHead(zj,ym,mk,vars);
		//4:处理服务、权限标签
		issueCustomTag(zj,ym,mk,vars,gdbaBase);
		//5:输出页面
		return vars.getVar0();	
	}
	
	/**
	 * 处理自定义标签
	 * @param zj
	 * @param ym
	 * @param mk
	 * @param vars
	 * @param gdbaBase
	 * @throws Exception
	 */
	static void issueCustomTag(CoreZj zj,CoreYm ym,CoreMk mk,Vars vars,GeneralDBAccess gdbaBase) throws Exception {
		// Service tags are translated before permission tags, and both work on the page already
		// held in vars.
		SubassemblyIssueUtil.translateService(zj, ym, mk, vars, gdbaBase);//服务标签
		SubassemblyIssueUtil.translatePermissionTag(mk, vars);//权限标签
	}
	
	/**
	 * 移动端头部处理
	 * @param zj
	 * @param ym
	 * @param mk
	 * @param vars
	 * @throws Exception
	 */
	static void setHead(CoreZj zj,CoreYm ym,CoreMk mk,Vars vars) throws Exception {
		// Both the mobile and PC paths run the same four steps in the same order on the shared
		// vars.
		SubassemblyIssueUtil.setJspHead(vars, mk, zj);
		SubassemblyIssueUtil.setHtmlHead(zj, ym, mk, vars);
		SubassemblyIssueUtil.setHtmlContentLabel(vars);
		SubassemblyIssueUtil.setHtmlFoot(vars, zj);
	}
}

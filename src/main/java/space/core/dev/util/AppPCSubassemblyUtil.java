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
 * 文件处理，PC端前端组件
 */
public class AppPCSubassemblyUtil {
	static Logger log=LogManager.getLogger(AppPCSubassemblyUtil.class);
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
		// The page text starts as the raw template file from the web root plus bjwj. Every later
		// step rewrites this var0, and issue returns it.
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
		// This runs after setHead, so tag translation sees the page with head and foot already
		// applied.
		SubassemblyIssueUtil.translateService(zj, ym, mk, vars, gdbaBase);//服务标签
		SubassemblyIssueUtil.translatePermissionTag(mk, vars);//权限标签
	}
	
	/**
	 * PC端头部处理
	 * @param zj
	 * @param ym
	 * @param mk
	 * @param vars
	 * @throws Exception
	 */
	static void setHead(CoreZj zj,CoreYm ym,CoreMk mk,Vars vars) throws Exception {
		// This has the same order as the mobile version. Keep the two in step if the sequence
		// changes.
		SubassemblyIssueUtil.setJspHead(vars, mk, zj);
		SubassemblyIssueUtil.setHtmlHead(zj, ym, mk, vars);
		SubassemblyIssueUtil.setHtmlContentLabel(vars);
		SubassemblyIssueUtil.setHtmlFoot(vars, zj);
	}

}

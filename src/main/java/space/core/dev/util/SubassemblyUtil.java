/*
 * Looks up component (CORE_ZJ) records by id or by a dotted module.page.component code, and
 * expands one- or two-part codes using the given module and page codes. Single-part codes can also
 * be looked up in CommonVars.forwardMap. The overloads that take no GeneralDBAccess open a "base"
 * instance and close it in finally, while those that receive one leave closing to the caller.
 * Other methods pick the terminal-specific variant of a component for a request, check its status
 * codes, dispatch publishing by page type code to the website, PC or mobile helper, and derive the
 * edit and run JSP paths, which are written onto the component.
 */
package space.core.dev.util;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Forward;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.common.ConstVars;
import space.core.dev.common.ZuJianConstVars;

/**
 * 获取增加组件信息
 *
 */
public class SubassemblyUtil {
	
	/**
	 * Joins component, page and module rows, sorted by XGSJ newest first, and returns their names
	 * and codes plus GLZDZJID under the quoted aliases as the map keys.
	 */
	public static Map<String, Object> getAbsoluteCodeBySubassemblyId(GeneralDBAccess gdba, String zjId) throws Exception {
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" SELECT M.MC AS 'MKMC', M.DM AS 'MKDM', Y.MC AS 'YMMC', Y.DM AS 'YMDM', ");
		sqlBuilder.append(" Z.MC AS 'ZJMC', Z.DM AS 'ZJDM', Z.GLZDZJID FROM CORE_ZJ Z, CORE_YM Y, CORE_MK M ");
		sqlBuilder.append(" WHERE Z.YMID = Y.YMID AND Z.MKID = M.MKID AND M.MKID = Y.MKID ");
		sqlBuilder.append(" AND Z.ZJID = :ID ");
		sqlBuilder.append(" ORDER BY Z.XGSJ DESC ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		sqlCmd.setString("ID", zjId);
		return gdba.selectAsMap(sqlCmd);
	}
	
	/**
	 * The result is the same object handed to selectById with only its id set, so the returned
	 * fields depend on that call filling it in.
	 */
	public static CoreYm getPageById(GeneralDBAccess gdbaBase, Long pageId) throws Exception {
		CoreYm ym = new CoreYm();
		ym.setYmid(pageId);
		gdbaBase.selectById(ym);
		return ym;
	}
	
	public static CoreZj getSubassemblyByCode(GeneralDBAccess gdbaBase, String subassemblyCode) throws Exception {
		// The dot is escaped because split takes a regex and a bare "." would match every
		// character; "sys.user.list" gives ["sys","user","list"].
		return getSubassemblyByCode(gdbaBase, subassemblyCode.split("\\."));
	}
	
	
	public static CoreZj getSubassemblyByCode(GeneralDBAccess gdbaBase, String[] subassemblyCodeAry) throws Exception {
		// Exactly three parts are required, so "a.b" or "a.b.c.d" fails here before any query
		// runs.
		if(subassemblyCodeAry.length != 3) {
			throw new RuntimeException("组件路径代码错误，数组格式必须是：[0]=模块代码，[1]=页面代码，[2]=组件代码");
		}
		try {
			// 根据模块代码，页面代码和组件代码查询组件数据信息
			StringBuilder sqlBuilder = new StringBuilder(" SELECT * FROM CORE_ZJ Z WHERE ");
			// The page subquery is restricted to the same module as the outer MKID test, which is
			// why the module code is bound twice, as :mk and :mk1.
			sqlBuilder.append(" MKID = (SELECT MKID FROM CORE_MK WHERE DM = :mk) AND YMID = ");
			sqlBuilder.append("(SELECT YMID FROM CORE_YM WHERE DM = :ym and MKID = (SELECT MKID FROM CORE_MK WHERE DM = :mk1)) ");
			sqlBuilder.append(" AND DM  = :zj  ");
			String mk = subassemblyCodeAry[0];
			String ym = subassemblyCodeAry[1];
			String zj = subassemblyCodeAry[2];
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
			sqlCmd.setString("mk", mk).setString("ym", ym).setString("mk1", mk).setString("zj", zj);
			return gdbaBase.selectAsBean(sqlCmd, CoreZj.class);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Uses its own "base" instance; the null check in finally covers getInstance failing before
	 * assignment, and close runs even when the lookup throws.
	 */
	public static CoreZj getSubassemblyByCode(String[] subassemblyCodeAry) throws Exception {
		GeneralDBAccess gdbaBase = null;
		try {
			gdbaBase = GeneralDBAccessUtil.getInstance("base");
			return getSubassemblyByCode(gdbaBase, subassemblyCodeAry);
		} catch (Exception e) {
			throw e;
		} finally {
			if(gdbaBase != null)gdbaBase.close();
		}
	}
	
	/**
	 * 获取组件信息
	 * 
	 * @param gdbaBase
	 * @param subassemblyId
	 * @return
	 * @throws Exception
	 */
	public static CoreZj getSubassemblyById(GeneralDBAccess gdbaBase, Long subassemblyId) throws Exception {
		// Same fill-by-id pattern as getPageById: the passed bean is returned after selectById.
		CoreZj zj = new CoreZj();
		zj.setZjid(subassemblyId);
		gdbaBase.selectById(zj);
		return zj;
	}
	
	public static CoreZj getSubassemblyById(Long subassemblyId) throws Exception {
		GeneralDBAccess gdbaBase = null;
		try {
			gdbaBase = GeneralDBAccessUtil.getInstance("base");
			return getSubassemblyById(gdbaBase, subassemblyId);
		} catch (Exception e) {
			throw e;
		} finally {
			if(gdbaBase != null)gdbaBase.close();
		}
	}
	
	/**
	 * 根据终端类别获取<b>组件信息</b><br/>
	 * 当<b>组件</b>资源类别为“对中间件资源”时，代表无终端区分，按照终端类别编码，匹配相应的<b>组件</b><br/>
	 * 当<b>组件</b>资源类别为“对终端”时，代表终端区分，无需执行是否匹配<b>终端类别编码</b><br/>
	 * 
	 * @see space.core.apps.common.ConstVars#SYF_YES
	 * @see space.core.apps.common.ConstVars#SYF_NO
	 * 
	 * @param request
	 * @param subassembly
	 * @return
	 */
	public static CoreZj getSubassemblyByTerminal(HttpServletRequest request, CoreZj subassembly) throws Exception {
		// Mobile requests expect ZDLBM_11 and all others ZDLBM_21, and a component already
		// carrying that code is returned unchanged.
		Long terminalTypeCode = RequestUtils.isMobileRequest(request) ? ConstVars.ZDLBM_11 : ConstVars.ZDLBM_21;
		// A component with no terminal code makes this equals call throw NullPointerException.
		if(subassembly.getZdlbm().equals(terminalTypeCode)) {
			return subassembly;
		} else {
			// 在配置组件属性时，是否对终端已进行校验
			if(subassembly.getSfdzd().equals(space.core.apps.common.ConstVars.SYF_NO)) {	// 当组件不区分终端时，则返回组件信息
				// 校验组件是否也为终端组件
				if(subassembly.getSfqzfwzd().equals(space.core.apps.common.ConstVars.SYF_YES)) {
					// 配置组件属性，不匹配
					throw new SpaceRuntimeException("组件终端配置错误");
				} else {
					// 不区分终端组件，直接返回
					return subassembly;
				}
			} else {	// 需要针对不同终端区分时，依表设【组件】中字段【关联指定组件ID】从Core_Zj中获取
				// For SFDZD equal to SYF_YES the linked component GLZDZJID is loaded with the
				// instance from getThreadSharpInstance, which this method does not close.
				if(subassembly.getSfdzd().equals(space.core.apps.common.ConstVars.SYF_YES)){
					CoreZj relevanceSubassembly = getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base")
							, subassembly.getGlzdzjid());
					return relevanceSubassembly;
				} else {	
					// Reached only when SFDZD is neither SYF_NO nor SYF_YES; the component is
					// serialized to JSON into the message.
					throw new SpaceNullPointerException("GetSubassemblyByTerminal Error! subassembly=" + GsonUtil.toJson(subassembly));
				}
			}
		}
	}
	
	/**
	 * 由标识组件所在模块，页面，组件代码的组件绝对代码，获取组件数据信息
	 * 
	 * @param subassemblyAllCode
	 * @return
	 * @throws Exception
	 */
	public static CoreZj getSubassmeblyByAllCode(GeneralDBAccess gdbaBase, String subassemblyAllCode) throws Exception {
		// Same as getSubassemblyByCode with a string, using the caller's connection.
		return getSubassemblyByCode(gdbaBase, subassemblyAllCode.split("\\."));
	}
	
	/**
	 * 由标识组件所在模块，页面，组件代码的组件绝对代码，获取组件数据信息
	 * 
	 * @param subassemblyAllCode
	 * @return
	 * @throws Exception
	 */
	public static CoreZj getSubassmeblyByAllCode(String subassemblyAllCode) throws Exception {
		String[] sAry = subassemblyAllCode.split("\\.");
		// A single segment is treated as a forward key, and its destination is split instead; the
		// three-part check is then left to getSubassemblyByCode.
		if(sAry.length == 1) {	// 产生跳转的代码
			Forward forward = CommonVars.forwardMap.get(subassemblyAllCode);
			if(forward != null){
				sAry = forward.getDestination().split("\\.");
			} else {
				throw new RuntimeException("组件路径代码错误，无法识别 " + subassemblyAllCode);
			}
		} else if(sAry.length == 3) {
			; // do nothing
		} else {
			throw new RuntimeException("组件路径代码错误，路径格式必须是：[模块].[页面].[组件]");
		}
		// Opens and closes its own "base" instance through the array overload.
		return getSubassemblyByCode(sAry);
	}
	
	/**
	 * 根据组件编码，获取组件数据信息
	 * 
	 * @param zj
	 * @param ym
	 * @param mk
	 * @param subassemblyCode
	 * @return
	 * @throws Exception
	 */
	public static CoreZj getZjByCode(CoreZj zj, CoreYm ym, CoreMk mk, String subassemblyCode, GeneralDBAccess gdbaBase) throws Exception {
		String subassemblyAllCode = null;
		String[] pageAry = subassemblyCode.split("\\.");
		if(StringUtil.isNull(subassemblyCode)){
			throw new RuntimeException("组件代码格式为空，请检查");
		} else if(pageAry.length == 1) {		// 同页面的组建代码
			subassemblyAllCode = mk.getDm() + "." + ym.getDm() + "." + subassemblyCode;
		} else if(pageAry.length == 2) {	// 同模块的组件代码
			subassemblyAllCode = mk.getDm() + "." + subassemblyCode;
		} else if(pageAry.length == 3) {	// 带模块，页面，组件三级的组件代码
			subassemblyAllCode = subassemblyCode;
		} else {
			throw new RuntimeException("组件代码格式错误，请检查");
		}
		// 根据模块代码，页面代码，组件代码
		return getSubassmeblyByAllCode(gdbaBase, subassemblyAllCode);
	}
	
	/**
	 * 开发人员发布组件时，生成文件名信息
	 * 
	 * @param gdbaBase
	 * @param zj
	 * @param ym
	 * @param mk
	 * @return
	 * @throws Exception
	 */
	public static String issue(GeneralDBAccess gdbaBase, CoreZj zj, CoreYm ym, CoreMk mk) throws Exception {
		// 部署相关信息
		String weApplicationPath = null;
		// The returned path is whatever the matching helper returns; the page type code is
		// compared against each PAGE_TYPE in turn.
		if(ym.getYmlbm().equals(ZuJianConstVars.PAGE_TYPE.WEBSITE.getCode())) {
			weApplicationPath = WebsiteSubassemblyUtil.issue(gdbaBase, zj, ym,mk);
		} else if(ym.getYmlbm().equals(ZuJianConstVars.PAGE_TYPE.PC_APP.getCode())) {
			weApplicationPath = AppPCSubassemblyUtil.issue(gdbaBase, zj, ym,mk);
		} else if(ym.getYmlbm().equals(ZuJianConstVars.PAGE_TYPE.MOBILE_APP.getCode())) {
			weApplicationPath = AppMobileSubassemblyUtil.issue(gdbaBase, zj, ym,mk);
		} else {
			throw new SpaceRuntimeException("未识别出页面类别码，code=" + ym.getYmlbm());
		}
		return weApplicationPath;
	}
	
	/**
	 * 组件相关验证检查<br>
	 * 主要检查内容如下：<br>
	 * <ul>
	 * <li>1、组件是否存在；</li>
	 * <li>2、业务执行状态是否为通过，是否已经被停用；</li>
	 * <li>3、数据状态是都通过，是否已经被删除；</li>
	 * <li>4、组件类别是都为：GGZJ-10003；</li>
	 * </ul>
	 * 
	 * @param subassembly
	 * @throws SpaceRuntimeException
	 */
	public static void validationSubassembly(CoreZj subassembly) throws SpaceRuntimeException {
		// 检查是否存在
		if(subassembly == null) {
			// Null is checked first so the getter calls below cannot hit a null component.
			throw new SpaceRuntimeException("组件对象不存在");
		}
		// 检查是否被停用
		if(!subassembly.getJlztm().equals(ConstVars.JLZTM_21)) {
			throw new SpaceRuntimeException("组件已被停用，禁止访问");
		}
		// 检查是否被删除
		if(!subassembly.getZjztm().equals(ZuJianConstVars.ZJZTM_21)) {
			throw new SpaceRuntimeException("组件已被删除，禁止访问");
		}
		// 检查类型
		if(subassembly.getZjlbm().equals(ZuJianConstVars.ZJLB_GGZJ_10003)) {
			throw new SpaceRuntimeException("组件状态异常，禁止访问");
		}
	}
	
	public static String generateSubassemblyFilePath(Long ymlbm, CoreZj zj) throws Exception {
		// 部署相关信息
		String bjwjFileDir = null;
		if(ymlbm.equals(ZuJianConstVars.PAGE_TYPE.WEBSITE.getCode())) {
			bjwjFileDir = "/web/subassembly/website/";
		} else if(ymlbm.equals(ZuJianConstVars.PAGE_TYPE.PC_APP.getCode())) {
			bjwjFileDir = "/web/subassembly/app/pc/";
			// Besides choosing the directory, PC and mobile types overwrite the component's
			// terminal code; the website type leaves it as it was.
			zj.setZdlbm(ConstVars.ZDLBM_21);
		} else if(ymlbm.equals(ZuJianConstVars.PAGE_TYPE.MOBILE_APP.getCode())) {
			bjwjFileDir = "/web/subassembly/app/mobile/";
			zj.setZdlbm(ConstVars.ZDLBM_11);
		} else {
			throw new SpaceRuntimeException("未知的页面类别码；ymlbm=" + ymlbm);
		}
		
		// For ymid 12 and zjid 345 on a website page the directory is
		// "/web/subassembly/website/12/345/" and the edit file "…/12/345/12345_edit.jsp".
		bjwjFileDir = bjwjFileDir + zj.getYmid() + "/" + zj.getZjid().toString() + "/";
		
		String bjwjFilePath = bjwjFileDir + zj.getYmid() + zj.getZjid().toString() + "_edit" + ".jsp";
		String yxwjFilePath = bjwjFileDir + zj.getYmid() + zj.getZjid().toString() + "_run" + ".jsp";
		
		// 转换文件路径为当前系统路径符号
		zj.setBjwj(FileUtil.replacePathSprit(bjwjFilePath));
		zj.setYxwj(FileUtil.replacePathSprit(yxwjFilePath));
		
		// The returned directory keeps its forward slashes.
		return bjwjFileDir;
	}
}

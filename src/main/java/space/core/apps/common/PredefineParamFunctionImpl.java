/*
 * Supplies predefined-parameter methods that return String values: the current date, the module,
 * unit, person and site IDs read from the base class's web app, user and website, and a file path
 * created from rich-text content.
 */
package space.core.apps.common;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.util.WebEditorUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;

public class PredefineParamFunctionImpl extends BasePredefineParamFunction {

	static Logger log = LogManager.getLogger(PredefineParamFunctionImpl.class);

	/**
	 * The reflective invoker creates instances through this no-argument constructor.
	 */
	public PredefineParamFunctionImpl() {
	}

	/**
	 * 获取当前日期
	 */
	public String getNowDate() {
		return DateTimeUtil.getNowDateAsString();
	}

	/**
	 * 获取模块ID
	 */
	public String getModuleId() {
		return getWebApp().getId().toString();
	}

	/**
	 * 获取单位ID
	 */
	public String getUnitId() {
		return getAppUser().getUnitId().toString();
	}

	/**
	 * 获取人员ID
	 */
	public String getPersonId() {
		return getAppUser().getUserId().toString();
	}
	
	/**
	 * 获取站点ID
	 */
	public String getWebSiteId() {
		return getWebsite().getWebsiteid().toString();
	}
	
	/**
	 * 获取富文本编辑器文件地址
	 */
	public String getEditorFilePath(String content) {
		try {
			// Blank content is replaced by an empty string before the file is created; on failure
			// null is returned, which the invoker rejects.
			return StringUtil.isNull(content) ? WebEditorUtil.createHtmlFile("") : WebEditorUtil.createHtmlFile(content);
		}catch(Exception e) {
			log.error("GetEditorFilePath Error", e);
		}
		return null;
	}
}

/*
 * Holds process-wide settings that the startup listener fills in: the web root path, OS name,
 * project name and environment. Each setter is write-once: after a non-null value is stored, later
 * calls are ignored. Getters for the string settings return the value through CloneUtil.clone. The
 * environment getter returns the stored enum constant.
 */
package space.core.common;

import space.core.apps.util.CloneUtil;
import space.core.common.utils.StringUtil;

public class CommonVars {

	private static String webRootPath = null;
	
	private static String operatingSystemName = null;

	private static String projectName = null;

	private static ConstVars.projectEnvironment projectEnvironment = null;

	public static String getWebRootPath() {
		return CloneUtil.clone(webRootPath);
	}

	public static void setWebRootPath(String webRootPath) {
		// A non-null value already stored wins and this call is silently dropped. Passing null
		// leaves the field unset, so a later call can still set it.
		if (null != CommonVars.webRootPath) {
			return;
		}
		CommonVars.webRootPath = webRootPath;
	}

	public static String getOperatingSystemName() {
		return CloneUtil.clone(operatingSystemName);
	}

	public static void setOperatingSystemName(String operatingSystemName) {
		if (null != CommonVars.operatingSystemName) {
			return;
		}
		CommonVars.operatingSystemName = operatingSystemName;
	}
	
	public static String getProjectName() {
		return CloneUtil.clone(projectName);
	}

	public static void setProjectName(String projectName) {
		if (null != CommonVars.projectName) {
			return;
		}
		CommonVars.projectName = projectName;
	}

	public static ConstVars.projectEnvironment getProjectEnvironment() {
		return CommonVars.projectEnvironment;
	}

	/**
	 * Matching is exact and case-sensitive against the constant names. For example, "UAT" selects
	 * UAT, while "uat" falls through to the unknown-name error below.
	 */
	public static void setProjectEnvironment(String prjectEnvironmentName) {
		if (null != CommonVars.projectEnvironment) {
			return;
		}
		// A missing name fails here. When called from the listener, the exception aborts web app
		// startup.
		if (StringUtil.isNull(prjectEnvironmentName)) {
			throw new NullPointerException("environment 环境代码未设置");
		} else if (ConstVars.projectEnvironment.DEV.toString().equals(prjectEnvironmentName)) {
			CommonVars.projectEnvironment = ConstVars.projectEnvironment.DEV;

		} else if (ConstVars.projectEnvironment.UAT.toString().equals(prjectEnvironmentName)) {
			CommonVars.projectEnvironment = ConstVars.projectEnvironment.UAT;

		} else if (ConstVars.projectEnvironment.PROD.toString().equals(prjectEnvironmentName)) {
			CommonVars.projectEnvironment = ConstVars.projectEnvironment.PROD;

		} else if (ConstVars.projectEnvironment.DEMO.toString().equals(prjectEnvironmentName)) {
			CommonVars.projectEnvironment = ConstVars.projectEnvironment.DEMO;

		} else {
			// Any name other than the four constants also throws NullPointerException, so a
			// misspelled environment stops startup instead of leaving the value null.
			throw new NullPointerException(prjectEnvironmentName + " 环境不存在");
		}
	}
	
}

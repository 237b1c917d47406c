/*
 * Checks the current project environment by comparing the toString text of
 * CommonVars.getProjectEnvironment() with that of one ConstVars.projectEnvironment constant. The
 * match is on exact, case-sensitive text, not on identity.
 */
package space.core.common.utils;

import space.core.common.CommonVars;
import space.core.common.ConstVars;

/**
 * 项目环境工具类
 */
public class ProjectEnvironmentUtil {
	 public static boolean isDEV() {
		 return CommonVars.getProjectEnvironment().toString().equals(ConstVars.projectEnvironment.DEV.toString());
    }
	 
	 public static boolean isUAT() {
		 return CommonVars.getProjectEnvironment().toString().equals(ConstVars.projectEnvironment.UAT.toString());
	 }
	 
	 public static boolean isPROD() {
		 return CommonVars.getProjectEnvironment().toString().equals(ConstVars.projectEnvironment.PROD.toString());
	 }

	 public static boolean isDEMO() {
		 return CommonVars.getProjectEnvironment().toString().equals(ConstVars.projectEnvironment.DEMO.toString());
	 }
}

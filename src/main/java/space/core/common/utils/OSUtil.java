/*
 * Classifies the host OS from the os.name property, which is read and lowercased once at class
 * load.
 */
package space.core.common.utils;

/**
 * 操作系统判断
 */
public class OSUtil {

	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	public static boolean isLinux() {
		return OS_NAME.indexOf("linux") >= 0;
	}

	public static boolean isMacOS() {
		// The two Mac checks split on whether any "x" appears in the name, e.g. "mac os x" makes
		// isMacOSX true and isMacOS false.
		return OS_NAME.indexOf("mac") >= 0 && OS_NAME.indexOf("os") > 0 && OS_NAME.indexOf("x") < 0;
	}

	public static boolean isMacOSX() {
		return OS_NAME.indexOf("mac") >= 0 && OS_NAME.indexOf("os") > 0 && OS_NAME.indexOf("x") > 0;
	}

	public static boolean isWindows() {
		return OS_NAME.indexOf("windows") >= 0;
	}
}

/*
 * Prints startup notices to standard output, each preceded by a blank line.
 */
package space.core.common.utils;

/**
 * 打印工具类
 */
public class PrintUtil {

	public static void configPrint(String name, String str) {
		System.out.println();
		System.out.println("^_^ 加载" + name + "配置文件@" + str);
	}

	public static void initPrint(String name) {
		System.out.println();
		System.out.println(name);
	}
}

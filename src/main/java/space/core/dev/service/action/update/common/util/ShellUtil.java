/*
 * Runs a script file with sh and blocks until the process exits.
 */
package space.core.dev.service.action.update.common.util;

import space.core.db.bean.base.ConsoleJavac;

/**
 * 执行 shell 脚本文件
 */
public class ShellUtil {

	/**
	 * 以 sh 执行脚本文件，输出打印到控制台，等待脚本结束
	 * @param shellFilePath 脚本文件路径
	 * @throws Exception
	 */
	public static void execShellFile(String shellFilePath) throws Exception {
		Process process = new ProcessBuilder("sh", shellFilePath).start();
		ConsoleJavac.consolePrint(process);
		// The exit code returned by waitFor is discarded, so a failing script does not throw here.
		process.waitFor();
	}
}

/*
 * Compiles generated Java sources with the external javac tool and packs the classes with jar,
 * running each command through Runtime.exec. javac builds a classpath from classesPath plus the
 * jars in libDir. javacDir then walks the source tree and calls javacFile once for each directory
 * that holds .java files. Both javacFile and jar hand the process to consolePrint before reading
 * its exit code, and a nonzero code becomes an exception. Only macOS and Windows are handled; any
 * other system gets a NullPointerException.
 */
package space.core.db.bean.base;

import java.io.File;

import space.core.common.utils.OSUtil;

/**
 * 代码生成
 */

public class ConsoleJavac {

	/**
	 * @Description:编译
	 * @Throws Exception
	 */

	public static void javac(String srcDir, String libDir, String outPutClassesDir, String classesPath)
			throws Exception {
		
		try {
			String split = null;
			// The classpath separator depends on the OS: ":" on macOS and ";" on Windows.
			if (OSUtil.isMacOS() || OSUtil.isMacOSX()) {// 判断系统添加不同的路径选项
				split = ":";
			} else if (OSUtil.isWindows()) {
				split = ";";
			} else {
				throw new NullPointerException("不支持此系统");
			}
			// libDir表示系统 Jar 包目录
			String libs = classesPath + split + ConsoleJavac.getClassPath(libDir);

			// libs puts classesPath first. For example, "/out" with one jar "/lib/a.jar" gives
			// "/out:/lib/a.jar" on macOS.
			ConsoleJavac.javacDir(srcDir, libs, outPutClassesDir);

		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * @Description:编译单个文件
	 * @param javaSrc:待编译的文件路径 jars: class 路径 oupPutClassesDir:编译后输出的路径
	 * @Throws Exception
	 */

	public static void javacFile(String javaSrc, String jars, String oupPutClassesDir) throws Exception {
		try {
			Runtime runtime = Runtime.getRuntime();
			String cmd = null;
			if (OSUtil.isMacOS() || OSUtil.isMacOSX()) {
				File f = new File(javaSrc);// you pass in the path of currently being compiled with the java file directory
				// javaSrc must name an existing directory, because list() returns null otherwise.
				String[] fileList = f.list();// Get the current directory file list

				// On macOS each .java file is listed by its full path, while the Windows branch
				// passes a "*.java" pattern. The macOS command also prefixes "." to the classpath
				// and sets javac's JVM encoding to GBK.
				StringBuilder javaFileNameBuilder = new StringBuilder();
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].endsWith(".java")) {
						// javaSrc directory path javaFileName is only the file name of the javafile
						javaFileNameBuilder.append(javaSrc).append("/").append(fileList[i]).append(" ");
					}
				}
				// javaFileNameBuilder saved is the full path of all the incoming Java files
				cmd = "javac " + "-J-Dfile.encoding=GBK " + "-cp " + ".:" + jars + " -sourcepath " + "src " + javaFileNameBuilder.toString() + " -d " + oupPutClassesDir + " -verbose";

			}
			else if (OSUtil.isWindows()) {
				cmd = "javac " + " -cp " + jars + " -sourcepath " + "src " + javaSrc + "\\*.java " + " -d " + oupPutClassesDir + " -verbose";
			}
			else {
				throw new NullPointerException("不支持此系统");
			}
			System.out.println("@=cmd: " + cmd);
			// Runtime.exec(String) splits the command on whitespace and runs it without a shell.
			Process process = runtime.exec(cmd);
			// ProcessOutputThread instances are started on stdout and stderr, and both are joined
			// before waitFor is called.
			ConsoleJavac.consolePrint(process);
			int exitCode = process.waitFor();
			if (process != null) {
				process.destroy();
			}
			// The process is destroyed before a nonzero exit code is turned into an exception.
			if (exitCode != 0) {
				throw new Exception("javac exit code: " + exitCode);
			}
		}
		catch (Exception e) {
			// Printed here and rethrown, so javacDir prints the same exception again.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * @Description:获取 libDir 目录下所有 jar 全路径
	 * @param jarDir:
	 *            JAR包路径
	 * @return
	 */

	public static String getClassPath(String jarDir) {
		// Returns "" when jarDir is missing or is not a directory, because listFiles then gives
		// null.
		String result = "";
		File jarDirF = new File(jarDir);
		File[] jarFileArr = jarDirF.listFiles();
		if (jarFileArr != null) {
			for (int i = 0; i < jarFileArr.length; i++) {
				if (jarFileArr[i].getName().toLowerCase().endsWith(".jar")) {
					result += jarFileArr[i].getAbsolutePath();
					// A ";" follows each jar unless it is the last entry of the whole listing. For
					// example, [a.jar, b.jar] gives ".../a.jar;.../b.jar".
					if (i != (jarFileArr.length - 1)) {
						result += ";";
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * @Description:编译目录
	 * @param javaSrc:需要编译的java文件路径
	 * @Throws Exception
	 */

	public static void javacDir(String javaSrc, String libs, String outPutClassesDir) throws Exception {
		try {
			// javacFile compiles every .java file of a directory in one call, so this flag limits
			// each directory to one call. Subdirectories are compiled recursively into the same
			// output directory.
			boolean needJavac = true;
			File srcDirF = new File(javaSrc);
			File[] fileArr = srcDirF.listFiles();
			for (File f : fileArr) {
				if (!f.isDirectory() && f.getName().endsWith(".java") && needJavac) {
					ConsoleJavac.javacFile(javaSrc, libs, outPutClassesDir);
					needJavac = false;
				}
				if (f.isDirectory()) {
					ConsoleJavac.javacDir(f.getAbsolutePath(), libs, outPutClassesDir);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * @Description:打包
	 * @Throws Exception
	 */

	public static void jar(String classesDir, String jarPath) throws Exception {
		try {
			System.out.println("^_^  @生成 Jar 包");
			Runtime runtime = Runtime.getRuntime();
			String encodingCmd = "";
			if (OSUtil.isMacOS() || OSUtil.isMacOSX()) {
				encodingCmd = " -J-Dfile.encoding=GBK ";
			}
			// -C makes the jar enter classesDir, so entries are stored relative to it.
			String cmd = "jar cvf " + jarPath + "  -C " + classesDir + " ." + encodingCmd;
			Process process = runtime.exec(cmd);
			ConsoleJavac.consolePrint(process);
			if (process.waitFor() != 0) {
				throw new Exception("jar exit code: " + process.exitValue());
			}
			System.out.println("^_^  @生成 Jar 包完成，Path:" + jarPath);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * @Description:获取 Console 信息
	 * @Throws Exception
	 */

	public static void consolePrint(Process process) throws Exception {
		try {
			Thread outputThread = new ProcessOutputThread(process.getInputStream());
			Thread errorOutputThread = new ProcessOutputThread(process.getErrorStream());
			outputThread.start();
			errorOutputThread.start();
			outputThread.join();
			errorOutputThread.join();

		}
		catch (Exception e) {
			// Unlike the other methods, this one prints exceptions and swallows them.
			e.printStackTrace();
		}
	}

}

/*
 * Mutable holder of four code-generation settings, filled through setters. jarName has a setter
 * but no getter, so nothing outside the class can read it back.
 */
package space.core.db.bean.base;

/**
 * 生成代码时使用的变量（包名、class文件路径、java文件后缀、jar名称）
 */
public class VarsBean {

	private String packageName;		//包名称
	private String classFilePath;	//class文件路径
	private String javaSuffix;		//java文件的后缀
	private String jarName;			//jar文件名称

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassFilePath() {
		return classFilePath;
	}

	public void setClassFilePath(String classFilePath) {
		this.classFilePath = classFilePath;
	}

	public String getJavaSuffix() {
		return javaSuffix;
	}

	public void setJavaSuffix(String javaSuffix) {
		this.javaSuffix = javaSuffix;
	}

	public void setJarName(String jarName) {
		this.jarName = jarName;
	}
}

/*
 * Holds string constants for code generation: relative directories for generated sources and jars,
 * src and classes folder names, the web library folder, bean keys and a one-character tab prefix.
 */
package space.core.db.bean.base;

/**
 * 系统全局变量定义
 */

public class ConstVars {
    //系统保存 Pojo bean jar 目录
	public static final String POJO_JAVA = "/java";
	public static final String POJO_JAR = "/pojo/jar";
	
	public static final String BEANS = "BEANS";
	public static final String BEHAVIOUS = "BEANS";
	
	public static final String SRC = "src";
	public static final String CLASSES = "classes";
	
	public static final String WEBINFLIB = "/WEB-INF/lib";
	
	//生成代码默认要添加前缀 \t
	public static final String TABS = String.valueOf( (char)9 );
	
}

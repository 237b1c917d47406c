/*
 * Handles one servlet request that turns a database's tables into a jar of generated entity
 * classes. execute reads and validates the request parameters and derives working folders under
 * the web root's pojo directory. It fills the shared VarsBean with the suffix, package and output
 * path, then has BuildFileForMySQL write one Java source per table. Finally it compiles the
 * sources and packs the classes with ConsoleJavac. The outcome goes back to the page as request
 * attributes. vb is an instance field, so it carries the values of the last call made on this
 * object.
 */
package space.core.db.bean;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.db.bean.base.ConsoleJavac;
import space.core.db.bean.base.VarsBean;
import space.core.db.util.CommonUtils;
import space.core.db.util.StringUtil;

/**
 * 主工程文件生成入口类
 */
public class BuildFile {

    /**
     * 变量封装器
     */
    VarsBean vb = new VarsBean();

    // 正则表达式，用于验证，用户输入功能，包后缀是否正确。（包后缀只能由字母，数字，下划线组成，如有其他字符，对结果不进行处理）
    Pattern pattern = Pattern.compile("^\\w+$");

    public void execute(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // jar文件的名称
        String jarName = request.getParameter("jarName");
        // 要生成java文件的包
        String packageName = request.getParameter("packageName");
        // java文件的 后缀
        String javaSuffix = request.getParameter("javaSuffix");
        // 数据库名称
        String dbName = request.getParameter("dbName");
        // 判断jar文件名称，包名称，数据库名称，为空的情况下
        if (StringUtil.isNull(jarName) || StringUtil.isNull(dbName)
                || StringUtil.isNull(packageName)) {
            // A missing jarName, dbName or packageName stops the request before any directory is
            // deleted or created.
            throw new NullPointerException();
        }

        // 将用户输入的空格去掉
        javaSuffix = javaSuffix.replaceAll("\\s", "");
        // 判断用户输入功能，包后缀是否正确。（java文件后缀名不能包含中文，或者其他字符）
        Matcher matcher = pattern.matcher(javaSuffix);

        // Spaces are removed first, so "order Vo" becomes "orderVo" and matches. A suffix
        // containing characters outside ASCII letters, digits and underscore, such as Chinese
        // text, fails the match and becomes empty, so the generated class names carry no suffix.
        if (!matcher.matches()) {
            // 若不能匹配，设置后缀名为空
            javaSuffix = "";
        }

        // 将java文件后缀，放入封装其其实为 jsp请求获得参数封装类
        vb.setJavaSuffix(javaSuffix);

        // jsp服务器根路径
        String webRootPath = request.getSession().getServletContext()
                .getRealPath("/");

        // 指定生产Java文件路径
        String javaFilePath = webRootPath + "/pojo/" + dbName + "/" + "/java";
        // With a web root of "/app/" and dbName "shop", javaFilePath is "/app//pojo/shop//java"
        // and srcDir is that path plus "/src". File collapses the doubled separators. The classes
        // directory lies inside srcDir.
        String srcDir = javaFilePath + "/" + "src"; // java原文件存放地址（包含包路径）
        String classFileDir = srcDir + "/" + "classes";// Java原文件编译成Class文件存放地址
        String jarFileDir = webRootPath + "/pojo/jar";// 打包后jar存放地址
        String jarDownloadDir = "/pojo/jar";// 将打包后jar下载地址，存放到jsp，方便显示下载地址
        // 获取自带Jar路径
        String libDir = webRootPath + "/WEB-INF/lib";
        // 生成目录及jar文件必须位于pojo目录内
        if (!isInsideDir(new File(webRootPath + "/pojo"), new File(srcDir))
                || !isInsideDir(new File(jarFileDir),
                        new File(jarFileDir, jarName + ".pojo.jar"))) {
            // Both checks compare canonical paths, so a dbName or jarName whose ".." parts resolve
            // outside pojo or pojo/jar is rejected before the delete below can reach anything
            // outside them.
            throw new IllegalArgumentException("invalid dbName or jarName");
        }
        try {
            // Deleting srcDir also wipes the classes directory inside it, so sources and classes
            // from an earlier run for the same database never end up in the new jar.
            CommonUtils.delete(srcDir);
            new File(srcDir).mkdirs();
            // For example, packageName "com.demo" gives the package "com.demo.pojo", which
            // buildDirStr turns into the output folder srcDir + "/com/demo/pojo/".
            String packageDir = packageName + ".pojo"; // 指定生成Java文件路径后套一层包
            vb.setPackageName(packageDir);
            // 创建返回文件，存放的父包路径、完整路径、jar文件路径存入vb 对象。
            buildDirStr(packageDir, srcDir);
            BuildFileForMySQL buildFileForMySQL = new BuildFileForMySQL();
            // 创建Java原文件
            buildFileForMySQL.buildProgamXMLbyDB(vb, dbName);
            new File(classFileDir).mkdirs();
            System.out.println("@创建目录@classFileDir :" + classFileDir);
            new File(jarFileDir).mkdirs();
            System.out.println("@创建目录@jarFileDir ：" + jarFileDir);

            // The name is extended only here, after the containment check above already tested the
            // same name with ".pojo.jar" appended.
            jarName = jarName + ".pojo.jar";
            jarFileDir = jarFileDir + "/" + jarName;
            jarDownloadDir = jarDownloadDir + "/" + jarName;
            File file = new File(classFileDir);
            if (!file.exists()) {
                file.mkdir();
            }
            // The generated classes extend PageBean from this application, and this class-path
            // root is passed to the compile step together with WEB-INF/lib.
            String classesPath = this.getClass().getResource("/").getPath();
            // 输出class文件
            ConsoleJavac.javac(srcDir, libDir, classFileDir, classesPath);
            // 参数一：被打包的文件路径，参数二：打包后的jar路径
            ConsoleJavac.jar(classFileDir, jarFileDir);
            request.setAttribute("jarName", jarName);
            request.setAttribute("jarDownloadDir", jarDownloadDir);
            request.setAttribute("result_code", "ok");
            request.setAttribute("result_desc", "success");
        } catch (Exception e) {
            // On failure the page still gets result attributes, with the exception message as the
            // description, and the exception is rethrown to the caller.
            request.setAttribute("result_code", "fail");
            request.setAttribute("result_desc", e.getMessage());
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 创建目标文件，存放的父包路径、完整路径、jar文件路径，存入vb 对象
     * 
     * @param packageDir
     *            指定生成包路径
     * @param srcDir
     *            java原文件生成根地址
     */
    private static boolean isInsideDir(File baseDir, File target)
            throws IOException {
        // The trailing separator keeps a sibling such as "pojo2" from counting as inside "pojo".
        // The target must lie strictly below baseDir, because baseDir itself does not start with
        // the separator-terminated path.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Stores in vb the package in directory form, ending in a slash, as the folder for generated
     * sources, and the dotted package as the jar name. BuildFormBehaviousFile later appends file
     * names directly to that folder path.
     */
    public void buildDirStr(String packageDir, String srcDir) {
        String tempPdir = packageDir;
        String newpdir = tempPdir.replace(".", "/") + "/";
        String absolutePath = srcDir + "/" + newpdir;
        // 存入vb 对象。完整路径
        vb.setClassFilePath(absolutePath);
        // jar文件名称
        vb.setJarName(packageDir);
    }
}

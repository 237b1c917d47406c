/*
 * Converts a document to another format by running the LibreOffice executable headless, with the
 * target type given as an output extension. The pdf, html and png shortcuts pass a fixed type to
 * convertSpecifiedType. That method builds a readable command string for logging and a separate
 * argument array for execution, creates the output directory, runs the process and then derives
 * the output file name from the source name. The executable path is chosen per operating system.
 * runCmd reads standard output to the end, treats empty output as failure and destroys the process
 * on both paths.
 */
package space.core.apps.sys.utils;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.OSUtil;
import space.core.common.utils.StringUtil;

/**
 * LibreOffice文件格式转换工具类
 */
public class LibreOfficeUtil {

    static Logger log = LogManager.getLogger(LibreOfficeUtil.class);

    /**
     * Used twice: passed to LibreOffice as the --language value and used to decode the process
     * output and error streams.
     */
    private static final String ENCODEING_UTF8 = "UTF-8";

    /**
     * 转换 pdf
     *
     * @param sourceFilePath      需要转换的文件地址
     * @param targetDirectoryPath 转换之后文件的路径(一般是与原始文件路径一致)
     * @return 转换之后文件的文件名(含后缀名)
     * @throws Exception 错误异常
     */
    public static String convertPdf(String sourceFilePath, String targetDirectoryPath) throws Exception {
        return convertSpecifiedType(sourceFilePath, targetDirectoryPath, "pdf");
    }

    /**
     * 转换 html
     *
     * @param sourceFilePath      需要转换的文件地址
     * @param targetDirectoryPath 转换之后文件的路径(一般是与原始文件路径一致)
     * @return 转换之后文件的文件名(含后缀名)
     * @throws Exception 错误异常
     */
    public static String convertHtml(String sourceFilePath, String targetDirectoryPath) throws Exception {
        return convertSpecifiedType(sourceFilePath, targetDirectoryPath, "html");
    }

    /**
     * 转换 png
     *
     * @param sourceFilePath      需要转换的文件地址
     * @param targetDirectoryPath 转换之后文件的路径(一般是与原始文件路径一致)
     * @return 转换之后文件的文件名(含后缀名)
     * @throws Exception 错误异常
     */
    public static String convertPng(String sourceFilePath, String targetDirectoryPath) throws Exception {
        return convertSpecifiedType(sourceFilePath, targetDirectoryPath, "png");
    }

    /**
     * 转换 任何可以转换的文档类型 下的指定类型文件
     *
     * @param sourceFilePath      需要转换的文件地址
     * @param targetDirectoryPath 转换之后文件的路径(一般是与原始文件路径一致)，不存在时会先创建
     * @param targetType          文件后缀名
     * @return 转换之后文件的文件名(含后缀名)
     * @throws Exception 错误异常
     */
    public static String convertSpecifiedType(String sourceFilePath, String targetDirectoryPath, String targetType) throws Exception {
        // This string is only logged; the array below is what actually runs, so an option added to
        // one builder must be added to the other. On an unsupported OS this call throws before the
        // directory is created.
        String convertCmd = generateConvertCommand(sourceFilePath, targetDirectoryPath, targetType, ENCODEING_UTF8);
        // The directory must exist before the process runs because it is handed to LibreOffice as
        // --outdir.
        FileUtil.makeDirectory(targetDirectoryPath);
        runCmd(convertCmd, generateConvertCommandArray(sourceFilePath, targetDirectoryPath, targetType, ENCODEING_UTF8));

        String fileName = FileUtil.getFileName(sourceFilePath);
        StringBuilder newFilePath = new StringBuilder();
        // Cuts as many trailing characters as getFileExt returns for the source and appends
        // targetType. If getFileExt gives "docx" for "report.docx", this yields "report." + "pdf"
        // = "report.pdf". Only the name is returned, without the directory.
        newFilePath.append(fileName.substring(0, fileName.length() - FileUtil.getFileExt(sourceFilePath).length())).append(targetType);

        return newFilePath.toString();
    }

    // 执行命令
    private static void runCmd(String convertCmd, String[] cmdArray) throws Exception {
        // Declared outside the try so that the finally block can reach the process.
        Process exec = null;
        try {
            log.info("start 运行 LibreOffice 的命令 => " + convertCmd);
            // Each argument is passed separately, so a path containing spaces reaches
            // LibreOffice as a single argument.
            exec = Runtime.getRuntime().exec(cmdArray);
            log.info("end 运行 LibreOffice 的命令 => " + convertCmd);
            InputStream inputStream = exec.getInputStream();
            // IOUtils.toString reads until the stream ends, so this call also waits for the
            // conversion to finish writing its output.
            String result = IOUtils.toString(inputStream, ENCODEING_UTF8);
            // An empty standard output counts as failure; the error stream text becomes the
            // exception message.
            if (StringUtil.isNull(result)) {
                // 报错啦
                InputStream errorStream = exec.getErrorStream();
                throw new RuntimeException(IOUtils.toString(errorStream, ENCODEING_UTF8));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (exec != null) {
                // Runs on success and on failure, so a started process is always destroyed.
                exec.destroy();
            }
        }
    }

    /**
     * 生成 转换文件的命令
     *
     * @param sourceFilePath      需要转换的文件地址
     * @param targetDirectoryPath 转换之后文件的路径(一般是与原始文件路径一致)
     * @param convertType         转换类型
     * @param language            编码
     * @return 命令
     */
    private static String generateConvertCommand(String sourceFilePath, String targetDirectoryPath, String convertType, String language) {
        // Produces the same options in the same order as generateConvertCommandArray, but joined
        // with spaces, for the log line only.
        StringBuilder libreOfficeRunCmdbBuilder = new StringBuilder(getLibreOfficeRunPathByOsName());
        libreOfficeRunCmdbBuilder.append(" --headless")
                .append(" --invisible")
                .append(" --convert-to").append(" ").append(convertType)
                .append(" --language=").append(language).append(" ")
                .append(sourceFilePath)
                .append(" --outdir").append(" ").append(targetDirectoryPath);

        return libreOfficeRunCmdbBuilder.toString();
    }

    // 生成 转换文件的命令参数数组
    private static String[] generateConvertCommandArray(String sourceFilePath, String targetDirectoryPath, String convertType, String language) {
        // Nine separate arguments: executable, the two headless flags, the convert type, the
        // language, the source and the output directory.
        return new String[]{getLibreOfficeRunPathByOsName(), "--headless", "--invisible", "--convert-to", convertType,
                "--language=" + language, sourceFilePath, "--outdir", targetDirectoryPath};
    }

    // 根据系统的不同获取到 LibreOffice 的执行命令路径
    private static String getLibreOfficeRunPathByOsName() {
        // Mac is checked first, then Windows, then Linux. Any other OS throws a
        // NullPointerException whose message says the system is unsupported.
        if (OSUtil.isMacOS() || OSUtil.isMacOSX()) {
            return CommonVars.libreOfficeMacOrMacOSXPath;
        } else if (OSUtil.isWindows()) {
            return CommonVars.libreOfficeWindowsPath;
        } else if (OSUtil.isLinux()) {
            return CommonVars.libreOfficeLinuxPath;
        } else {
            throw new NullPointerException("不支持此系统");
        }
    }
}

/*
 * Streams a list of files, named by paths relative to a local root, into one zip archive on disk.
 * compressZip opens the archive, checks that each file exists and works out from the relative path
 * which folder the entry belongs in. It then hands the shared ZipOutputStream to zip, which adds
 * one entry and copies the file's bytes into it.
 */
package space.core.dev.service.action.update.source.packaging.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.common.utils.StringUtil;

/**
 * @description gpf工程资源文件打包工具类
 * @remark
 */
public class PackagingSourcesUtil {

    /** 日志 */
    static Logger log = LogManager.getLogger(PackagingSourcesUtil.class);

    /**
     * @description 资源打包工具
     * @param zipOutput
     * @param file
     * @param zipRootPath
     * @throws IOException
     * @throws FileNotFoundException
     * @remark
     */
    public static void zip(ZipOutputStream zipOutput, File file, String zipRootPath) throws IOException, 
                                                                                   FileNotFoundException {
        // The entry name is the file's own name, prefixed by the folder when one is given: folder
        // "/a/b" and file c.txt give the entry "/a/b/c.txt".
        String zipFilePath = StringUtil.isNull(zipRootPath) ? file.getName() : zipRootPath + "/" + file.getName();
        ZipEntry zipEntry = new ZipEntry(zipFilePath);
        // putNextEntry closes any entry still open, so each call also ends the previous file's
        // entry without an explicit closeEntry.
        zipOutput.putNextEntry(zipEntry);

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[1024];
        int read = 0;
        while((read = bis.read(buffer)) != -1) {
            zipOutput.write(buffer, 0, read);
        }
        bis.close();
    }

    /**
     * @description 多个文件进行打包
     * @param zipFileList
     * @param localRoopath
     * @param zipPath
     * @throws Exception
     * @remark
     */
    public static void compressZip(List<String> zipFileList, String localRoopath, String zipPath) throws Exception {
        if (StringUtil.isNull(zipFileList)) {
            log.error("资源文件打包时出现异常，待打包的数据为空");
            throw new NullPointerException("资源文件打包时出现异常，待打包的数据为空");
        }
        File zipFile = new File(zipPath);
        ZipOutputStream zipOutput = null;
        try {
            zipOutput = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            for (String path : zipFileList) {
                // This is plain concatenation, so localRoopath must end with a separator or each
                // path must start with one.
                File file = new File(localRoopath + path);
                // 文件不存在则抛出异常
                if (!file.exists()) {
                    // One missing file stops the whole run; entries already written stay in the
                    // archive, which the finally block still closes.
                    throw new FileNotFoundException(file.getPath() + "（file is not exist.）");
                }
                // zip包内的层级结构
                File file2 = new File(path);
                // "a/b/c.txt" gives the folder "/a/b"; a bare name has no parent, so its entry
                // sits at the archive root.
                String zipFileName = StringUtil.isNull(file2.getParent()) ? null : ("/" + file2.getParent());
                zip(zipOutput, file, zipFileName);
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if (zipOutput != null) {
                zipOutput.closeEntry();
                zipOutput.close();
            }
        }
    }
}

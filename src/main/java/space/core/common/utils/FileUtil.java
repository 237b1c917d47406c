package space.core.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.moudules.website.common.FileInfoBean;
import space.core.common.CommonVars;

/**
 * Static file helpers. Paths built here are joined with "/", and several entry points turn "\"
 * into "/" first.
 */
public class FileUtil {
	static Logger log = LogManager.getLogger(FileUtil.class);
	
	/**
	 * 读文件
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static String readFile(String path) throws Exception {
		// Backslashes become "/" before the File is built, so "a\b.txt" and "a/b.txt" open the
		// same file.
		return readFile(new File(path.replace("\\", "/")));
	}

	/**
	 * 读文件
	 * @param file
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	public static String readFile(File file) throws Exception {
		FileInputStream fis = null;
		// create a string builder
		StringBuilder content = new StringBuilder();
		InputStreamReader ir = null;
		try {
			// create a input stream to read the file
			fis = new FileInputStream(file);
			// The content is always decoded as UTF-8, whatever the platform default charset is.
			ir = new InputStreamReader(fis, "utf-8");
			// create a array length for read char from
			// the input stream until the file end
			char[] tempbytes = new char[1024];
			// a integer for read char length
			int byteread = 0;
			// while the buffer length until the file end
			while ((byteread = ir.read(tempbytes)) != -1) {
				// append the buffer char as a string to the
				// string builder
				content.append(new String(tempbytes, 0, byteread));
			}
		} catch (Exception e) {
            throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            if (ir != null){
                ir.close();
            }
		}
		// return the file content
		return content.toString();
	}

	/**
	 * 写文件
	 * @param text
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static boolean writeFile(String text, String path) throws Exception {
		// Defaults to UTF-8, the same charset readFile uses, so files written here read back
		// unchanged.
		return writeFile(text, path.replace("\\", "/"), "utf-8");
	}

	/**
	 * 写文件
	 * @param text
	 * @param path
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public static boolean writeFile(String text, String path, String encode)
			throws Exception {
		// for the file is write
		boolean fileFlag = false;
		// normalize the path separators
		path = path.replace("\\", "/");
		File f = new File(path);
		PrintStream pw = null;
		/*
		 * 目标是目录时不能写入，否则自动创建父目录
		 */
		if (f.isDirectory()) {
			// A directory target is rejected before any directory creation happens.
			throw new RuntimeException("目标不支持写入");
		}
		// With isParent true, only the missing parent directories are created. The target path
		// itself is never made into a directory.
		makeDirectory(f, true);
		// PrintStream truncates an existing file. Because println is used, the file always ends
		// with the platform line separator after the text.
		try {
			// create a print stream to write the text to
			// the file
			pw = new PrintStream(f, encode);

			// int the print stream print the text
			pw.println(text);

			// flush the print stream's buff
			pw.flush();

			// set the file is write
			fileFlag = true;
		} catch (Exception e) {
            throw e;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}

		// return the write file flag
		return fileFlag;
	}

	/**
	 * 复制单个文件
	 * @param oldFilePath 源文件
	 * @param newFilePath 目标文件
	 * @throws Exception
	 */
	public static void copyFile(String oldFilePath, String newFilePath) throws Exception {
		copyFile(new File(oldFilePath), new File(newFilePath));
	}

	/**
	 * 将文件复制到另一个目录
	 * @param oldFilePath 源文件
	 * @param newFileCatalogPath 目标目录
	 * @throws Exception
	 */
	public static void copyFileToCatalog(String oldFilePath, String newFileCatalogPath) throws Exception {
		File f = new File(oldFilePath);
		// The target directory and its parents are created first. The copy keeps the source file's
		// name.
		makeDirectory(newFileCatalogPath);
		String newFilePath = newFileCatalogPath + "/" + f.getName();
		copyFile(f,new File(newFilePath));
	}

	/**
	 * 将文件复制到另一个目录
	 * @param oldFilePath 源文件
	 * @param newFileCatalogPath 目标目录
	 * @param fileName 目标文件名
	 * @throws Exception
	 */
	public static void copyFileToCatalog(String oldFilePath, String newFileCatalogPath, String fileName) throws Exception {
		File f = new File(oldFilePath);
		makeDirectory(newFileCatalogPath);
		String newFilePath = newFileCatalogPath + "/" + fileName;
		copyFile(f, new File(newFilePath));
	}

	/**
	 * 复制单个文件（通过文件通道传输）
	 * @param oldFile 源文件
	 * @param newFile 目标文件
	 * @throws Exception
	 */
	public static void copyFile(File oldFile, File newFile) throws Exception {
		FileChannel in = null;
		FileChannel out = null;
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			// 获得原文件流
			input = new FileInputStream(oldFile);
			// This creates or truncates the target. This overload does not create missing parent
			// directories, so they must already exist.
			output = new FileOutputStream(newFile);
			log.info("正在复制 => " + oldFile.getPath());
			// 获取输入输出通道
			in = input.getChannel();
			out = output.getChannel();

			// 将输入通道的数据传输到输出通道
			long size = in.size();
			long pos = 0;
			while (pos < size) {
				pos += in.transferTo(pos, size - pos, out);
			}
			log.info(" => => => SUCCESS ");
		} catch (Exception e) {
			throw e;
		} finally {
			// 关闭流
			try {
				if (input != null)
					input.close();
				if (in != null)
					in.close();
				if (output != null)
					output.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 复制整个文件夹内容
	 * @param oldFilesPath 源文件夹
	 * @param newFilesPath 目标文件夹
	 */
	public static void copyFiles(String oldFilesPath, String newFilesPath) {
		try {
			// 获取源文件夹当前下的文件或目录
			File file = new File(oldFilesPath);
			// listFiles returns null when oldFilesPath is not a readable directory. The resulting
			// exception reaches the outer catch and is only printed.
			File[] listFiles = file.listFiles();
			for (int i = 0; i < listFiles.length; i++) {
				// Each entry has its own try, so one failed entry does not stop the rest from
				// being copied.
				try {
					// 文件，复制
					if (listFiles[i].isFile()) {
						String oldCopyFilePath = oldFilesPath + "/" + listFiles[i].getName();
						String newCopyFilePath = newFilesPath + "/" + listFiles[i].getName();
						// 文件复制
						copyFile(oldCopyFilePath, newCopyFilePath);
					}
					// 目录，递归
					else if (listFiles[i].isDirectory()) {
						String oldCopyFilePath = oldFilesPath + "/" + listFiles[i].getName();
						String newCopyFilePath = newFilesPath + "/" + listFiles[i].getName();
						// The subdirectory is created before recursing, because its files are
						// written straight into it. The top-level newFilesPath is not created here
						// and must already exist.
						new File(newCopyFilePath).mkdirs();
						copyFiles(oldCopyFilePath, newCopyFilePath);
					}
					// 隐藏文件，不处理
					else if (listFiles[i].isHidden()) {
						log.info("发现隐藏文件，不执行任何操作：" + listFiles[i].getName());
					}
					// 安全检查,未知类型的文件
					else {
						System.err.println("发现未知文件类型，不执行任何操作。");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * @param filepath 要删除的文件路径和名称
	 * @throws IOException
	 */
	public static void deleteFile(String filepath) throws IOException {
		File file = new File(filepath);
		// The directory check runs before the existence check, so a directory path always gets the
		// "not a file" message.
		if (file.isDirectory()) {
			throw new IOException(
					"IOException -> BadInputException: not a file.");
		}
		if (!file.exists()) {
			throw new IOException(
					"IOException -> BadInputException: file is not exist.");
		}
		if (!file.delete()) {
			throw new IOException("Cannot delete file. filename = " + filepath);
		}
	}


	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * @param dir 被删除目录的文件路径
	 * @throws IOException
	 */
	public static void deleteDir(File dir) throws IOException {
		if (dir.isFile()) {
			throw new IOException(
					"IOException -> BadInputException: not a directory.");
		}

		// Children are removed depth-first so the directory is empty before its own delete. Delete
		// results are not checked, so a child that cannot be removed leaves its parent in place
		// without an error.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isFile()) {
					log.info("正在删除 => " + file.getAbsolutePath());
					file.delete();
				} else {
					deleteDir(file);
				}
			}
		}
		dir.delete();
	}

	/**
	 * File (or directory) is exist.
	 *
	 * @param filePath 文件路径
	 * @return boolean 存在返回true,不存在返回false
	 */
	public static boolean fileExist(String filePath) {
		return FileUtil.fileExist(new File(filePath));
	}

	public static boolean fileExist(File file) {
		return file.exists();
	}

	/**
	 * true if the file is exist and is a '[file]'.
	 *
	 * @param filePath 文件路径
	 * @return boolean 存在为文件返回true,.不存在返回false
	 */
	public static boolean isFile(String filePath) {
		return new File(filePath).isFile();
	}

	/**
	 * return the file list of the path(catalog).
	 *
	 * @param dirPath 文件夹目录
	 * @return File 目录下所有的文件列表
	 */
	public static File[] getFileList(String dirPath) throws Exception {
		File file = new File(dirPath);
		//dirPath的目录不是文件夹，抛出异常
		if (file.isFile()) {
			throw new FileNotFoundException("目标路径不是文件夹，" + dirPath);
		}else {
			return file.listFiles();
		}
	}

	/**
	 * 创建一个文件夹
	 * @param catalog 目录
	 */
	public static void makeDirectory(String catalog) {
		makeDirectory(new File(catalog));
	}

	/**
	 * 创建一个文件夹File
	 * @param catalog 目录
	 */
	public static void makeDirectory(File catalog) {

		// Parents are created explicitly so their creation is logged. The mkdirs call on catalog
		// alone would also create them.
		File parent = catalog.getParentFile();
		if (parent != null && !parent.exists()) {
			log.info("创建目录 => " + parent.getAbsolutePath());
			parent.mkdirs();
		}
		if (!catalog.exists()) {
			catalog.mkdirs();
		}
	}

	/**
	 * 判断目标是文件还是文件夹，然后分别处理
	 *
	 * @param isParent 是否给出了父路径
	 *                 <p/>
	 *                 true:目标是文件，直接创建对应父路径，
	 */
	public static boolean makeDirectory(File file, boolean isParent) {
		// For an existing path, or when isParent is true, only the parent is created. Returns true
		// only if the parent was created by this call, and false if it already existed.
		if (isParent || file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				log.info("创建目录 => " + parent.getAbsolutePath());
				return parent.mkdirs();
			}
		} else {
			log.info("创建目录 => " + file.getAbsolutePath());
			return file.mkdirs();
		}
		return false;
	}

	/**
	 * @param file 文件
	 * @return the file's URL
	 * @throws MalformedURLException
	 * @see <code>File.toURL()</code>
	 * @see <code>File.getAbsoluteFile()</code>
	 */
	public static URL getURL(File file) throws MalformedURLException {
		final String fileURL = (file.getAbsolutePath().startsWith("/") ? "file:" : "file:/") + file.getAbsolutePath();
		URL url = new URL(fileURL);// may throw MalformedURLException
		return url;
	}

	/**
	 * 得到文件路径的文件名
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		File file = new File(filePath);
		return file.getName();
	}

	/**
	 * 得到文件的绝对路径
	 *
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(String fileName) {
		File file = new File(fileName);
		return file.getAbsolutePath();
	}

	/**
	 * 获取文件扩展名
	 *
	 * @param fileName 文件全名
	 * @return 文件扩展名
	 */
	public static String getFileExt(String fileName) {
		// Examples: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", "name." gives "", and
		// "dir.v2/readme" gives "" because the text after the last dot contains a separator.
		int point = fileName.lastIndexOf('.');
		int length = fileName.length();
		if (point == -1 || point == length - 1) {
			return "";
		} else {
			fileName = fileName.substring(point + 1);
			return (!fileName.contains("/") && !fileName.contains("\\")) ? fileName : "";
		}
	}

	/**
	 * 获取文件的大小
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static String getFileSize(String filePath) throws Exception {
		try {
			File file = new File(filePath.replace("\\", "/"));
			return getFileSize(file);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 获取文件的大小
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static String getFileSize(File file) throws Exception {
		return getFileSize(file.length());
	}

	public static String getFileSize(Long byteSize) {
		// 1024*1024*1024 = 1,073,741,824, which still fits in an int.
		int oneG = 1024 * 1024 * 1024;
		int oneM = 1024 * 1024;
		int oneK = 1024;

		if (byteSize >= oneG) {
			double gDou = DoubleUtil.divide(oneG, byteSize, 2);
			return gDou + "G";
		} else if (byteSize >= oneM) {
			double mDou = DoubleUtil.divide(oneM, byteSize, 2);
			return mDou + "M";
		} else if (byteSize >= oneK) {
			// Integer division, so 1536 bytes gives "1K".
			return byteSize / oneK + "K";
		} else {
			return byteSize + "B";
		}
	}

	/**
	 * 处理网络连接地址中的路径问题,将路径中的 [//][\ /] 均处理为 [/]
	 *
	 * @param str str 目标字符串
	 */
	public static String replacePathSprit(String str) {
		if (str.indexOf("//") == -1 && str.indexOf("\\") == -1) {
			return str;
		}
		str = str.replace("//", "/").replace("\\", "/");
		return replacePathSprit(str);
	}


	/**
	 * 通过MessageDigest方法获取文件MD5
	 *
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) throws Exception {
		// A missing path or a directory raises NullPointerException, not an IO exception.
		if(!file.isFile()){
			throw new NullPointerException("file is null");
		}
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String result = bigInt.toString(16);
            return result;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
				if(in != null) {
					in.close();
				}
            } catch (Exception e) {
                throw e;
            }
        }
    }
	
	/**
	 * 通过MessageDigest方法获取文件SHA-1
	 *
	 * @param file
	 * @return
	 */
	public static String getFileSha1(File file) throws Exception {
		if(!file.isFile()){
			throw new NullPointerException("file is null");
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[8192];
		int len;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(file);
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			// As with MD5, leading zeros are dropped, so the result can be shorter than 40
			// characters.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			String result = bigInt.toString(16);
			return result;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}
	
	/**
	 * getCatalogFileMap:(得到制定目录下的所有文件列表， 不包含屏蔽列表中的文件名 ). <br/> 
	 *
	 * @param catalogAry 检索目录
	 * @param fileNameFilterAry 过滤掉的文件列表
	 * @return
	 * @throws Exception
	 */
	public static Map<String,FileInfoBean> getCatalogFileMap(String[] catalogAry,String[] fileNameFilterAry) throws Exception{
		Map<String, FileInfoBean> fileInfoMap = new HashMap<String, FileInfoBean>();
		
		for(int i=0; i<catalogAry.length; i++) {
			try {
				// Each entry is appended to the web root with no separator added, so any needed
				// "/" must already be in one of the two. Missing paths are skipped silently, and a
				// failure on one entry is logged without stopping the others.
				String path = CommonVars.getWebRootPath() + catalogAry[i];
				File file = new File(path);
				if(file.exists()) {
					if(!file.isDirectory()) {
						log.error("file " + catalogAry[i] + " 不是一个目录");
					}else {
						getChildrenFileList(fileInfoMap, file, fileNameFilterAry);
					}
				}
			}catch (Exception e) {
				log.error("获取文件列表时出现异常，path=" + catalogAry[i], e);
			}
		}
		
		return fileInfoMap;
	}
	
	/**
	 * getChildrenFileList:(获取路径下所有的子文件). <br/> 
	 *
	 * @param fileInfoMap
	 * @param file
	 * @param fileNameFilterAry
	 * @throws Exception
	 */
	private static void getChildrenFileList(Map<String, FileInfoBean> fileInfoMap, File file,String[] fileNameFilterAry) throws Exception{
		if(file.isDirectory()) {
			File[] listFiles = file.listFiles();
			if(listFiles.length == 0) {
				return;
			}
			for(int i=0;i<listFiles.length; i++) {
				getChildrenFileList(fileInfoMap,listFiles[i], fileNameFilterAry);
			}
		}else {
			// 只收集有过滤列表且未被过滤的文件
			if(fileNameFilterAry != null && fileNameFilterAry.length>0 && !matchingName(fileNameFilterAry, file.getName())) {
				// This is reached only when a non-empty filter array was given and the name
				// matches none of its entries. A null or empty filter collects nothing. The key is
				// the path with every occurrence of the web root removed, and a repeated key
				// overwrites the earlier entry.
				FileInfoBean fib = new FileInfoBean(file.getPath().replace(CommonVars.getWebRootPath(), ""), file.getParent(), file.getName(),getFileMD5(file));
				//相对路径作为Key
				fileInfoMap.put(fib.getRelativePath(), fib);
			}
		}
	}
	
	/**
	 * matchingName:(返回文件名是否满足规则). <br/> 
	 * 规则：“flash*”开头匹配、“*.png”结尾匹配，其余全名匹配；单独的“*”不参与匹配
	 *
	 * @param matchingAry
	 * @param name
	 * @return
	 */
	public static boolean matchingName(String[] matchingAry,String name) {
		// The first matching rule returns true. "*.png" matches "a.png" and "flash*" matches
		// "flash1.swf". For "a*b*", only "a" is used as a prefix. For "*x*", the rest "x*" is used
		// literally as a suffix.
		for(int i=0; i<matchingAry.length; i++) {
			if(matchingAry[i].equals("*")) {
				// 单独的“*”忽略
			}else if(matchingAry[i].startsWith("*")) {
				//结尾匹配
				String filterName = matchingAry[i].substring(1, matchingAry[i].length());
				if(name.endsWith(filterName)) {
					return true;
				}
			} else if(matchingAry[i].endsWith("*")) {
				//开头匹配
				String filterName = matchingAry[i].substring(0, matchingAry[i].indexOf("*"));
				if(name.startsWith(filterName)) {
					return true;
				}
			} else {
				//全名匹配
				if(matchingAry[i].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
}

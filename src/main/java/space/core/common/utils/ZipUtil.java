/*
 * Creates and extracts password-protected zip archives with zip4j. Packing always applies AES-256
 * encryption to every entry. Extraction opens the archive with the password, or without one in the
 * two-argument unzipAll. Every method opens the ZipFile in try-with-resources, so it is closed
 * even when an operation throws.
 */
package space.core.common.utils;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * 压缩/解压（带密码，zip4j）
 */
public class ZipUtil {

	/**
	 * 将目录（保留目录名）压缩为加密压缩包
	 * @param folderPath 待压缩目录
	 * @param zipFilePath 压缩包路径
	 * @param password 密码
	 * @throws Exception
	 */
	public static void packageZip(String folderPath, String zipFilePath, String password) throws Exception {
		// Passing null as the file list packs only the folder.
		packageZip(folderPath, null, zipFilePath, password);
	}

	/**
	 * 将目录（保留目录名）及文件列表（放在压缩包根目录）压缩为加密压缩包
	 * @param folderPath 待压缩目录
	 * @param fileList 待压缩文件
	 * @param zipFilePath 压缩包路径
	 * @param password 密码
	 * @throws Exception
	 */
	public static void packageZip(String folderPath, List<File> fileList, String zipFilePath, String password) throws Exception {
		ZipParameters parameters = new ZipParameters();
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.AES);
		parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
		// password must be non-null, since toCharArray is called on it.
		try (ZipFile zipFile = new ZipFile(zipFilePath, password.toCharArray())) {
			// addFolder keeps the folder's own name as a top entry, while addFiles places each
			// file at the archive root, so both sit side by side.
			zipFile.addFolder(new File(folderPath), parameters);
			// An empty list is skipped along with null, so addFiles is never called with nothing
			// to add.
			if (fileList != null && fileList.size() > 0) {
				zipFile.addFiles(fileList, parameters);
			}
		}
	}

	/**
	 * 解压压缩包中的指定文件（保留其在压缩包中的路径）
	 * @param zipFilePath 压缩包路径
	 * @param fileName 压缩包内文件名，如 files/detailedList.txt
	 * @param destPath 解压目录
	 * @param password 密码
	 * @throws Exception
	 */
	public static void unzipTargetFile(String zipFilePath, String fileName, String destPath, String password) throws Exception {
		try (ZipFile zipFile = new ZipFile(zipFilePath, password.toCharArray())) {
			// fileName is the in-archive path, and the file keeps that path under destPath, e.g.
			// files/detailedList.txt lands at destPath/files/detailedList.txt.
			zipFile.extractFile(fileName, destPath);
		}
	}

	/**
	 * 解压全部（带密码）
	 * @param zipFilePath 压缩包路径
	 * @param destPath 解压目录
	 * @param password 密码
	 * @throws Exception
	 */
	public static void unzipAll(String zipFilePath, String destPath, String password) throws Exception {
		try (ZipFile zipFile = new ZipFile(zipFilePath, password.toCharArray())) {
			zipFile.extractAll(destPath);
		}
	}

	/**
	 * 解压全部（无密码）
	 * @param zipFilePath 压缩包路径
	 * @param destPath 解压目录
	 * @throws Exception
	 */
	public static void unzipAll(String zipFilePath, String destPath) throws Exception {
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
			zipFile.extractAll(destPath);
		}
	}
}

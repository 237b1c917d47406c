/*
 * Reads and writes JSON index files that list the files of one CMS content item. Each entry is a
 * CMSFileData holding a stored name (random), a suffix (type) and a status code (dcode). Index and
 * file paths come from UploadFileUtil, mostly under CommonVars.getWebRootPath().
 * getCMSFileDataList parses one index, and the lookup methods build the index path for a content
 * id and read it through that method. writeCMSFFile appends one entry and rewrites the whole
 * index. getCMSContent reads the file named by the first index entry.
 */
package space.core.apps.sys.utils;

import apps.pojo.Person;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.apps.common.ConstVars;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.sys.bean.CMSFileData;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

/**
 * 说明：文件处理工具类
 */
public class CMSFileUtil {
	/**
	 * 说明：获取内容文件列表数据
	 * 
	 * @param cmsFilePath
	 *            内容文件路径
	 * @return
	 * @throws Exception
	 */
	public static List<CMSFileData> getCMSFileDataList(String cmsFilePath) throws Exception {

		File file = new File(cmsFilePath);

		// A missing or empty index gives null, not an empty list, so callers must check for null.
		if (!file.exists())
			return null;

		String content = FileUtil.readFile(file);
		if (StringUtil.isNull(content))
			return null;

		List<CMSFileData> fileList = new Gson().fromJson(content, new TypeToken<List<CMSFileData>>() {
		}.getType());

		return fileList;
	}

	/**
	 * 说明：获取内容数据
	 * 
	 * @param cmsId
	 *            内容id
	 * @param fileId
	 *            文件id
	 * @return
	 * @throws Exception
	 */
	public static CMSFileData getCMSFile(String cmsId, String fileId) throws Exception {

		// The index path is absolute here because the web root is prefixed.
		String cmsRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsId);
		// 内容编辑的文件
		String cmsFFilePath = UploadFileUtil.getCMSFFilePath(cmsRootPath);
		List<CMSFileData> fileList = getCMSFileDataList(cmsFFilePath);
		if (fileList == null)
			return null;
		for (CMSFileData fileData : fileList) {
			// Entries are matched on their stored name, and the first match wins.
			if (fileId.equals(fileData.getRandom())) {
				return fileData;
			}
		}
		return null;
	}

	public static String getCMSFilePath(String cmsId, String fileId) throws Exception {
		CMSFileData fileData = getCMSFile(cmsId, fileId);
		// Unlike getCMSFile, this path is built without the web root and every "/WEB-INF" segment
		// is removed. The result is the files directory plus random, ".", type.
		String cmsRootPath = UploadFileUtil.getCMSUploadFilePath(cmsId);
		String cmsFilePath = UploadFileUtil.getCMSFilesDirPath(cmsRootPath);
		cmsFilePath = cmsFilePath.replace("/WEB-INF", "");
		String filePath = cmsFilePath+fileData.getRandom()+"."+fileData.getType();
		return filePath;
	}

	/**
	 * 说明：写内容字典文件
	 * 
	 * @param contentId
	 *            内容id
	 * @param rootPath
	 *            根路径
	 * @throws Exception
	 */
	public static void writeCMSDetailsFile(String contentId, String rootPath) throws Exception {
		// 内容字典文件存储路径
		Map<String, Object> detailsMap = new HashMap<>();
		String cmsDetailsFilePath = UploadFileUtil.getCMSDetailsFilePath(rootPath);
		// The details file is written only when it does not yet exist, so a later call with
		// another contentId leaves the first ctcode in place.
		if (!FileUtil.fileExist(cmsDetailsFilePath)) {
			FileUtil.makeDirectory(new File(cmsDetailsFilePath), true);
			detailsMap.put("ctcode", contentId);
			FileUtil.writeFile(GsonUtil.toJson(detailsMap), cmsDetailsFilePath);
		}
	}

	/***
	 * 说明：写内容文件
	 * 
	 * @param rootPath
	 * @param oldFileName
	 * @param newFileName
	 * @param fileSuffix
	 * @param fileSize
	 * @param cftcode
	 * @param person
	 * @return
	 * @throws Exception
	 */
	public static List<CMSFileData> writeCMSFFile(String rootPath, String oldFileName, String newFileName,
			String fileSuffix, Long fileSize, String cftcode, Person person) throws Exception {

		// Names and suffix are later joined with a single "." when building file paths, so a dot
		// inside any of them would make that split ambiguous.
		if (StringUtil.notNull(oldFileName) && oldFileName.contains(".")) {
			throw new SpaceRuntimeException("原文件名不符合规则，不能包含“.”");
		}
		if (StringUtil.notNull(newFileName) && newFileName.contains(".")) {
			throw new SpaceRuntimeException("新文件名不符合规则，不能包含“.”");
		}
		if (StringUtil.notNull(fileSuffix) && fileSuffix.contains(".")) {
			throw new SpaceRuntimeException("文件后缀不符合规则，不能包含“.”");
		}

		String cmsFFilePath = UploadFileUtil.getCMSFFilePath(rootPath);
		List<CMSFileData> fileList = new ArrayList<>();
		// An existing index is parsed and extended; otherwise the list starts empty, and in both
		// cases the whole list is written back.
		if (FileUtil.fileExist(cmsFFilePath)) {
			String readFile = FileUtil.readFile(cmsFFilePath);
			fileList = new Gson().fromJson(readFile, new TypeToken<List<CMSFileData>>() {
			}.getType());
		} else {
			FileUtil.makeDirectory(new File(cmsFFilePath), true);
		}

		CMSFileData cmsFile = new CMSFileData();
		cmsFile.setType(fileSuffix);
		cmsFile.setName(oldFileName);
		cmsFile.setFileName(oldFileName);
		cmsFile.setRandom(newFileName);
		cmsFile.setCftcode(cftcode);
		cmsFile.setSize(fileSize);
		// person and its id must be non-null, or this line throws before anything is written.
		cmsFile.setPid(person.getPersonid().toString());
		// New entries get the USE status, which getUseFile counts.
		cmsFile.setDcode(ConstVars.dataStatusCode.USE.getCodeToString());
		cmsFile.setCreateTime(DateTimeUtil.getNowDateAsString());
		cmsFile.setUploadTime(DateTimeUtil.getNowDateAsString());
		fileList.add(cmsFile);

		FileUtil.writeFile(GsonUtil.toJson(fileList), cmsFFilePath);
		return fileList;
	}

	/**
	 * 说明：获取有效的文件数
	 * 
	 * @param cmsFileDataList
	 * @return
	 */
	public static int getUseFile(List<CMSFileData> cmsFileDataList) {
		int count = 0;
		for (CMSFileData fileData : cmsFileDataList) {
			// The status is compared as a string against the USE code's string form.
			if (ConstVars.dataStatusCode.USE.getCodeToString().equals(fileData.getDcode())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 说明：获取内容，读取失败时返回null
	 * 
	 * @param cmsId
	 * @return
	 */
	public static String getCMSContent(String cmsId) {
		// Any failure returns null. A missing index or an empty one leaves nothing to dereference,
		// and that ends in an exception caught below.
		try {
			String cmsRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsId);
			// 内容编辑的文件
			String cmsFFilePath = UploadFileUtil.getCMSFFilePath(cmsRootPath);
			List<CMSFileData> fileDataList = getCMSFileDataList(cmsFFilePath);
			CMSFileData cmsFileData = null;
			if (fileDataList.size() > 0) {
				cmsFileData = fileDataList.get(0);
			}

			// When type is empty the stored name is used without a dot or suffix.
			String cmsFilePath = UploadFileUtil.getCMSFilesDirPath(cmsRootPath) + cmsFileData.getRandom()
					+ (StringUtil.notNull(cmsFileData.getType()) ? ("." + cmsFileData.getType()) : "");

			String content = FileUtil.readFile(cmsFilePath);
			// Only "\n" is converted, so any "\r" stays in the text.
			return content.replace("\n", "<br/>");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 说明：获取文件数量
	 * 
	 * @param cmsId
	 * @return
	 * @throws Exception
	 */
	public static int getCMSFileUseTotal(String cmsId) throws Exception {

		String cmsRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsId);
		// 内容编辑的文件
		String cmsFFilePath = UploadFileUtil.getCMSFFilePath(cmsRootPath);
		List<CMSFileData> cmsFileDataList = getCMSFileDataList(cmsFFilePath);
		// A missing index counts as zero files in use.
		int count = cmsFileDataList == null ? 0 : getUseFile(cmsFileDataList);
		return count;
	}

	
	public static List<CMSFileData> getCMSFileList(String cmsId) throws Exception {
		String uploadFileRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsId);
		String cmsFilePath = UploadFileUtil.getCMSFFilePath(uploadFileRootPath);
		
		// Returns null when the index file is absent or empty.
		return getCMSFileDataList(cmsFilePath);
	}
}

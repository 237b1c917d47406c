/*
 * Creates CMS content records and stores their text body as a file on disk. insertCMSContent first
 * inserts the database row through saveCMSContent. It then writes the text to a generated txt file
 * under the CMS upload directory, records that file with its looked-up type code, and finally
 * writes the CMS details file. getChildCMS reads a content row back and reports its child CMS id
 * together with the count of files in use under that child. All database work goes through the
 * caller's GeneralDBAccess, and no commit is issued here.
 */
package space.core.apps.sys.service;

import apps.pojo.CmsContent;
import apps.pojo.Person;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import space.apps.common.ConstVars;
import space.core.apps.sys.utils.CMSFileUtil;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class CMSContentServicesImpl {
	
	/**
	 * 保存 CMSContent 数据，并将内容写入 txt 文件，
	 * 再写入文件记录与 CMS 明细文件
	 * 
	 * @param cmsId
	 * @param person
	 * @param fileContent
	 * @return
	 * @throws Exception
	 */
	public CmsContent insertCMSContent(GeneralDBAccess gdba, String cmsId, Long ctcode, Person person, String fileContent, String abstractContent, String childCMSId) throws Exception {
		// The row is inserted before any file is written; if a later file step throws, the
		// exception propagates and the caller decides whether the inserted row is committed.
		CmsContent cmsContent = saveCMSContent(gdba, person, cmsId, ctcode, childCMSId, abstractContent);
		
		String rootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsId);
		String cmsFilesDirPath = UploadFileUtil.getCMSFilesDirPath(rootPath);
		String fileSuffix = "txt";
		String random = UploadFileUtil.getNewFileName();
		// The txt file is named by the generated name, and the same generated name is passed below
		// as both name arguments of writeCMSFFile.
		String newFilePath = cmsFilesDirPath + random + "." + fileSuffix;
		FileUtil.writeFile(fileContent, newFilePath);
		// Size is read back from disk after writing, so it is the written byte length rather than
		// the string length.
		long fileSize = new File(newFilePath).length();
		Map<String, Object> fileTypeCode = getFileTypeCode(gdba, fileSuffix);
		// This needs a type row matching txt: with an empty map, get returns null and toString
		// throws, and the txt file already written stays on disk.
		CMSFileUtil.writeCMSFFile(rootPath, random, random, fileSuffix, fileSize, fileTypeCode.get("cftcode").toString(), person);
		
		//最后写入 CMS 明细文件
		CMSFileUtil.writeCMSDetailsFile(cmsId, rootPath);
		return cmsContent;
	}
	/**
	 * Same as the full overload, with no child CMS id.
	 */
	public CmsContent insertCMSContent(GeneralDBAccess gdba, String cmsId, Long ctcode, Person person, String fileContent, String abstractContent) throws Exception {
		return insertCMSContent(gdba, cmsId, ctcode, person, fileContent, abstractContent, null);
	}
	
	/**
	 * Fills unit and creator from the person, sets the USE status code, and inserts the bean;
	 * child id and abstract are set only when notNull and are otherwise left unset.
	 */
	public CmsContent saveCMSContent(GeneralDBAccess gdba, Person person, String cmsId, Long ctcode, String childCMSId, String abstractContent) throws Exception {
		CmsContent cmsContent = new CmsContent();
		cmsContent.setUnitid(person.getUnitid());
		cmsContent.setDcode(ConstVars.dataStatusCode.USE.getCode());
		cmsContent.setCtcode(ctcode);
		cmsContent.setCreatePid(person.getPersonid());
		
		cmsContent.setCmsid(cmsId);
		if (StringUtil.notNull(childCMSId)) {
			cmsContent.setChildCmsid(childCMSId);
		}
		if (StringUtil.notNull(abstractContent)) {
			cmsContent.setAbstractContent(abstractContent);
		}
		gdba.insertByBean(cmsContent);
		return cmsContent;
	}
	public CmsContent saveCMSContent(GeneralDBAccess gdba, Person person, String cmsId, Long ctcode) throws Exception {
		return saveCMSContent(gdba, person, cmsId, ctcode, null, null);
	}
	
	
	/**
	 * The suffix column is matched between pipe characters, so "txt" becomes the pattern %|txt|%;
	 * a null result is replaced by an empty map, so callers never get null from here.
	 */
	private Map<String, Object> getFileTypeCode(GeneralDBAccess gdba, String suffix) throws Exception {
		String sql = "select cftcode, name, suffix from cms_content_file_type_code where suffix like :suffix ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("suffix", "%|" + suffix + "|%");
		Map<String, Object> fileTypeCodeMap = gdba.selectAsMap(sqlCmd);
		fileTypeCodeMap = StringUtil.isNull(fileTypeCodeMap) ? new HashMap<String, Object>() : fileTypeCodeMap;
		return fileTypeCodeMap;
	}
	
	
	/**
	 * Returns null both when the row has no child_cmsid and when any exception occurs, so callers
	 * cannot tell a failure from a CMS without a child.
	 */
	public Map<String, Object> getChildCMS(GeneralDBAccess gdba, String cmsId) {
		try {
			String sql = "select * from cms_content where cmsid = :cmsid ";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("cmsid", cmsId);
			Map<String, Object> cmsContentMap = gdba.selectAsMap(sqlCmd);
			if (StringUtil.isNull(cmsContentMap.get("child_cmsid"))) {
				return null;
			}
			
			String childCmsId = cmsContentMap.get("child_cmsid").toString();
			// The file count is taken for the child id, not for cmsId itself.
			int total = CMSFileUtil.getCMSFileUseTotal(childCmsId);
			
			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("fileTotal", total);
			retMap.put("childCmsId", childCmsId);
			
			return retMap;
		} catch (Exception e) {
			return null;
		}
	}
}

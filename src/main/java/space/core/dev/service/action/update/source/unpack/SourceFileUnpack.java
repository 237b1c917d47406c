/*
 * Applies a source-code update package to the web root and can later undo or replay each file
 * change. updateByUz extracts the outer package if needed and reads detailedList.txt as JSON. It
 * then extracts the inner zip named in that JSON and copies every listed relative path into the
 * web root, backing up any file it replaces. Each copied file gets an UpdateRecord plus a log
 * entry tied to the package id, and the package is marked ALREADY_UPDATE last. SourceFileManage
 * and SourceFileUnpackManageUtil use those records to recall or repeat single files.
 */
package space.core.dev.service.action.update.source.unpack;

import base.pojo.UpdateRecord;
import base.pojo.UpdateZips;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;

/***
 * 源代码文件解压
 *
 */
public class SourceFileUnpack extends DevBaseTransaction {
	private static final long serialVersionUID = 8275762458525134057L;
	
	static Logger log = LogManager.getLogger(SourceFileUnpack.class);
	
	public static void updateByUz(GeneralDBAccess gdba,HttpServletRequest request, UpdateZips uz)throws Exception{
		// The outer package is extracted only when disposeTime is empty; otherwise the files
		// already in packageCatalog are read again.
		if (StringUtil.isNull(uz.getDisposeTime())){
			// The extraction password is chosen from the update type and the package file name.
			ZipUtil.unzipAll(uz.getFilepath(), uz.getPackageCatalog(), UpdateUtil.getPackagingZipPassword(ConstVars.updateType.SOURCES, uz.getFilename()));
		}
		//获取相应路径下的指定文件,这里包含详细的数据信息
		String content = FileUtil.readFile(uz.getPackageCatalog()+"/"+"/files/"+"detailedList.txt");
		// The casts below require data to be a JSON object keyed by updateDataType names.
		UpdatePackageBean upb = new Gson().fromJson(content, UpdatePackageBean.class);
		// Must run before updateSourcesFile, which reads new files from the folder this call
		// creates.
		unpackUpdateZip(uz, upb);
		List<Map<String,String>> detailedList = getDetailedList(upb);
		updateSourcesFile(gdba, request, uz, upb, detailedList);
		// Reached only if every file copied without an exception; on failure the status stays
		// unchanged, while records added for earlier files remain.
		UpdateZipUtil.updateUpdateZipStatus(gdba, request, uz.getUzipid(), ConstVars.updateStatusCode.ALREADY_UPDATE);
	}
	
	/***
	 * 获取源代码更新文件所列表清单
	 * @param upb
	 * @return
	 */
	private static List<Map<String, String>> getDetailedList(UpdatePackageBean upb) {
		@SuppressWarnings("unchecked")
		Map<String,Object> dataMap = (Map<String,Object>)upb.getData();
		@SuppressWarnings("unchecked")
		List<Map<String,String>> detailedList = (List<Map<String, String>>) dataMap.get(space.core.dev.service.action.update.source.common.ConstVars.updateDataType.SOURCES.toString());
		return detailedList;
	}
	
	/***
	 * 解压源代码更新包
	 * @param uz
	 * @param upb
	 * @throws Exception 
	 */
	private static void unpackUpdateZip(UpdateZips uz, UpdatePackageBean upb) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String,Object> dataMap = (Map<String,Object>)upb.getData();
		String zipFileName = dataMap.get(space.core.dev.service.action.update.source.common.ConstVars.updateDataType.UPDATEZIPNAME.toString()).toString();
		// The folder name is cut at the first dot, e.g. "src_update.zip" gives "src_update" and
		// "a.b.zip" gives "a"; a name without a dot makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		String zipCatalog = zipFileName.substring(0, zipFileName.indexOf("."));
		String updateZipPath = uz.getPackageCatalog()+"/"+zipFileName;
		// Extracts into packageCatalog/<zipCatalog>, the same folder getUpdatePackageCatalog
		// computes.
		ZipUtil.unzipAll(updateZipPath,uz.getPackageCatalog()+"/"+zipCatalog);
	}
	
	/***
	 * 获取源代码更新包解压后的路径
	 * @param uz
	 * @param upb
	 * @return
	 */
	private static String getUpdatePackageCatalog(UpdateZips uz, UpdatePackageBean upb) {
		@SuppressWarnings("unchecked")
		Map<String,Object> dataMap = (Map<String,Object>)upb.getData();
		// Repeats the derivation in unpackUpdateZip; the two must stay identical or files are
		// looked up in a folder that was never filled.
		String zipFileName = dataMap.get(space.core.dev.service.action.update.source.common.ConstVars.updateDataType.UPDATEZIPNAME.toString()).toString();
		String zipCatalog = zipFileName.substring(0, zipFileName.indexOf("."));
		String updateZipPath = uz.getPackageCatalog()+"/"+zipCatalog;
		return updateZipPath;
	}
	
	/***
	 * 更新源代码文件操作
	 * @param gdba
	 * @param request
	 * @param uz
	 * @param upb
	 * @param sourcesFileList
	 * @throws Exception
	 */
	private static void updateSourcesFile(GeneralDBAccess gdba,HttpServletRequest request, UpdateZips uz, UpdatePackageBean upb, List<Map<String,String>> sourcesFileList)throws Exception{
		String updatePackageCatalog = getUpdatePackageCatalog(uz, upb);
		for (Map<String,String> map:sourcesFileList){
			// Each "path" is relative and is resolved against three roots: the extracted folder,
			// the web root and the backup catalog.
			String sourcesFileRelativePath = map.get("path");
			updateSourcesFile(gdba, request, uz, upb, sourcesFileRelativePath,updatePackageCatalog);
		}
	}

	/***
	 * 更新源代码文件
	 * @param gdba
	 * @param request
	 * @param uz
	 * @param upb
	 * @param sourcesFileRelativePath
	 * @throws Exception
	 */
	private static void updateSourcesFile(GeneralDBAccess gdba,HttpServletRequest request, UpdateZips uz, UpdatePackageBean upb, String sourcesFileRelativePath,String updatePackageCatalog) throws Exception{
		moveFiles(gdba, request, uz.getBackupCatalog(), sourcesFileRelativePath, updatePackageCatalog, uz.getUzipid());
	}

	/***
	 * 替换源代码文件
	 * @param gdba
	 * @param request
	 * @param backupCatalog
	 * @param sourcesFileRelativePath
	 * @param updatePackageCatalog
	 * @param uzipid 
	 * @throws Exception
	 */
	private static void moveFiles(GeneralDBAccess gdba, HttpServletRequest request, String backupCatalog, String sourcesFileRelativePath, String updatePackageCatalog, Long uzipid) throws Exception {
		// For a path "js/app.js" the three files are <extracted>/js/app.js, <webroot>/js/app.js
		// and <backupCatalog>/js/app.js.
		File newSourcesFile = new File(updatePackageCatalog+"/"+sourcesFileRelativePath);
		File oldFile = new File(CommonVars.getWebRootPath()+"/"+sourcesFileRelativePath);
		File backupFile = new File(backupCatalog+"/"+sourcesFileRelativePath); 
		// All three checks run before any copy, so a path whose ".." parts leave any of these
		// directories throws and nothing is written for that entry.
		checkInsideCatalog(updatePackageCatalog, newSourcesFile);
		checkInsideCatalog(CommonVars.getWebRootPath(), oldFile);
		checkInsideCatalog(backupCatalog, backupFile);
		
		UpdateRecord ur = new UpdateRecord();
		String desc = null;
		String attach = null;	
		// Existing target: the copy to backup happens before the overwrite at the copyFile after
		// this branch, and both paths are stored so recall can copy the backup back.
		if (FileUtil.fileExist(oldFile)){//如果文件存在，复制到backup文件夹，然后用新文件覆盖原文件
			FileUtil.makeDirectory(backupFile.getParent());//创建备份的目录
			FileUtil.copyFile(oldFile, backupFile);
			ur.setBackupFilepath(oldFile.getPath());
			ur.setBackupNewFilepath(backupFile.getPath());
			
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_COVER.getCode());
			desc = "资源文件 {"+sourcesFileRelativePath+"} 已存在，已被覆盖";
			attach = "资源文件 {"+oldFile.getPath()+" 已备份到 "+ backupFile.getPath() +"，"+newSourcesFile.getPath()+" 已覆盖 "+oldFile.getPath()+"} 已存在，已被覆盖";
		}
		else{//如果文件不存在，直接添加新文件
			// New target: no backup paths are set, which recall reads as "file was added" and
			// answers by deleting it.
			FileUtil.makeDirectory(oldFile.getParent());//创建新文件的目录
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_ADD.getCode());
			desc = "资源文件 {"+sourcesFileRelativePath+"} 不存在，已创建";
			attach = "资源文件 {"+newSourcesFile.getPath()+" 已复制到 "+ oldFile.getPath() +"} 不存在，已创建";	
		}
		// The web root is stored in attach because recall and repeat rebuild the target as attach
		// + "/" + name.
		ur.setAttach(CommonVars.getWebRootPath());
		FileUtil.copyFile(newSourcesFile, oldFile);

		ur.setName(sourcesFileRelativePath);
		ur.setFilename(oldFile.getName());
		ur.setUpdateFilepath(newSourcesFile.getPath());
		ur.setType(ConstVars.updateType.SOURCES.getDesc());
		ur.setUzipid(uzipid);
		
		// The log entry and the record both carry uzipid, linking each file change to its package.
		UpdateLogUtil.addUpdateRecordLog(gdba, request, uzipid, desc, attach);
		UpdateRecordUtil.add(gdba, ur);
	}

	/***
	 * 确认文件位于指定目录之内
	 * @param catalog
	 * @param file
	 * @throws IOException
	 */
	private static void checkInsideCatalog(String catalog, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links before comparing.
		String base = new File(catalog).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/web2" passing for base
		// "/data/web"; the base itself is also accepted.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("文件路径超出目录范围: " + file.getPath());
		}
	}
	
}

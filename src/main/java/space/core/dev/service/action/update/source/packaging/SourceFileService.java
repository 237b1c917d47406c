/*
 * Lets a developer snapshot the web application's resource files, browse or filter that snapshot,
 * and build a password-protected update package from the files they pick. syncResource scans the
 * web root, stores one project_warehouse row and a project_file row per file or directory for the
 * logged-in developer, and writes the scanned tree as JSON under the web root. Every later query
 * (searchTree, the preview methods and confirmPackaging) works on that developer's
 * project_warehouse row with the greatest create_time, so syncResource must have run first.
 * confirmPackaging zips the selected files, wraps that zip and a description file into an outer
 * archive, and hands the outer archive's path to the view; downloadUpdateFile streams it back when
 * that path is sent as zipDownPath.
 */
package space.core.dev.service.action.update.source.packaging;

import base.pojo.CoreKfz;
import base.pojo.ProjectFile;
import base.pojo.ProjectWarehouse;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.util.GdbaQueryUtil;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.source.bean.CatalogFileAttr;
import space.core.dev.service.action.update.source.bean.FileAttr;
import space.core.dev.service.action.update.source.packaging.util.PackagingSourcesUtil;
import space.core.dev.service.action.update.source.packaging.util.SourceFilePackagingUtil;

/**
 * 用于资源文件同步
 */
public class SourceFileService extends DevBaseTransaction {
	private static final long serialVersionUID = -1627950840384063312L;
	static Logger log = LogManager.getLogger(SourceFileService.class);
	/*###########################################业务方法区   Start################################################*/
	/**
	 * 过滤规则
	 * @return
	 */
	private List<String> getFilterRuleList(){
		// A new list is built on each call and handed unchanged to
		// SourceFilePackagingUtil.getSearchFile, which applies it while scanning the web root; a
		// caller may change the returned list without touching later calls.
		List<String> filterRuleList = new ArrayList<String>();
		//过滤规则
		filterRuleList.add(".DS_Store");
		filterRuleList.add(".gitignore");
		filterRuleList.add(".project");
		filterRuleList.add("/web/logs");
		filterRuleList.add("/WEB-INF/cms");
		filterRuleList.add("/web/subassembly");
		filterRuleList.add("/web/upload");
		filterRuleList.add("/pojo");
		filterRuleList.add("/META-INF");
		return filterRuleList;
	}
	/**
	 * 下载更新包
	 * @throws IOException
	 */
	public void downloadUpdateFile() throws IOException{
		OutputStream out = null; //写
        InputStream in = null;//读
        String filePath = "";
        try {
            String zipDownPath = this.getParameter("zipDownPath");
            // Rejects any path with a ".." segment, that is two dots bounded by the string's start
            // or end or by a / or \ separator. For example "/upload/../x.zip" is refused while
            // "/upload/a..b.zip" passes; (?s) lets the match cross newlines in the value.
            if (zipDownPath != null && zipDownPath.matches("(?s).*(^|[/\\\\])\\.\\.([/\\\\]|$).*")) {
                throw new IOException("非法的下载路径：" + zipDownPath);
            }
            // The parameter is appended to the web root as it is, so it must be a path relative to
            // the web root, like the zipDownPath value confirmPackaging places on the request.
            filePath = this.getWebRootPath() + zipDownPath;
            File file = new File(filePath);//获取文件

            // File.length() is 0 for a missing file; the FileInputStream below then throws, and
            // the catch logs the failure.
            this.getResponse().setContentLength((int) file.length());
            this.getResponse().setHeader("Accept-Ranges", "bytes");

            int BUFFER_SIZE = 4096;
            int readLength = 0;
            in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);//核心，读取文件
            out = new BufferedOutputStream(this.getResponse().getOutputStream());
            byte[] buffer = new byte[BUFFER_SIZE];
            //读取文件并写入
            while ((readLength = in.read(buffer)) > 0) {
                byte[] bytes = new byte[readLength];
                System.arraycopy(buffer, 0, bytes, 0, readLength);
                out.write(bytes);
            }
            out.flush();
            log.info("下载文件成功：" + filePath);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("下载文件失败：" + filePath);
        } finally {
            // The response stream is closed before the file stream, and errors while closing
            // either one are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
		}
	}
	
	
	/**
	 * 同步资源文件方法
	 * @throws Exception 
	 */
	public void syncResource() throws Exception {
		// Steps run in a fixed order: scan, insert the project row, insert the file rows, write
		// the JSON, update the state and commit. A failure at any step skips the commit and the
		// success reply.
		try {
			//过滤规则
			List<String> filterRuleList = this.getFilterRuleList();
			//获取所有子的目录
			CatalogFileAttr catalogFileAttr = SourceFilePackagingUtil.getSearchFile(this.getWebRootPath(),filterRuleList);
			GeneralDBAccess gdba = this.getGdbaInstance();
			CoreKfz kfz = this.getDevLoginUserObj();// 当前登录用户
			// The tree file's path is built from the developer's kfzid and saved on the project
			// row; searchTree later reads the file back through that stored path.
			String soucesTreeCatalogPath = SourceFilePackagingUtil.getSoucesTreePaht(kfz.getKfzid());
			ProjectWarehouse project = new ProjectWarehouse();
			project.setName(CommonVars.getProjectName());
			project.setPersonid(kfz.getKfzid());
			// stateid is set to 11 at insert and changes to 21 only after every file row and the
			// JSON file have been written.
			project.setStateid(11L);
			project.setPath(soucesTreeCatalogPath);
			// The insert gives the bean its projectid, which insertProjectFile reads just below.
			gdba.insertByBean(project);
			// Must run before the tree is serialized below: it writes each row's generated fileid
			// and parentId back into the FileAttr objects, so the stored JSON carries database
			// ids. It also reads project.getProjectid(), so it depends on the insert above having
			// assigned that id.
			this.insertProjectFile(gdba,catalogFileAttr.getFileAttrList(),project.getProjectid(),null);
			String fileDataJson = GsonUtil.toJson(catalogFileAttr);
			// The JSON goes to the web root plus the relative path held in the project row.
			FileUtil.writeFile(fileDataJson, (this.getWebRootPath()+soucesTreeCatalogPath));
			project.setStateid(21L);
			gdba.updateById(project);
			// Commit comes after the state update, so the file rows and the final state are
			// committed together.
			gdba.commit();
 			this.write(this.getResponseSuccessMsgPackage().toJson());
		} catch (Exception e) {
			e.printStackTrace();
			this.setRetErrorMsg();
			throw e;
		}
	}
	
	/**
	 * 写入资源文件
	 * @param gdba
	 * @param fileAttrList
	 * @param projectId
	 * @param parentId
	 * @throws Exception 
	 */
	private void insertProjectFile(GeneralDBAccess gdba,List<FileAttr> fileAttrList,Long projectId,Long parentId) throws Exception{
		// Walks the tree depth first. Each entry is inserted before its children, so its generated
		// fileid exists when it is passed down as their parentId. Example: directory "css" at top
		// level is stored with parent null and gets fileid 5; its child "a.css" is then stored
		// with parent 5.
		for(FileAttr fileAttr : fileAttrList) {
			//文件对象
			ProjectFile projectFile = setProjectFile(projectId,parentId,fileAttr.getPath(),"",fileAttr.getName(),fileAttr.getSize(),fileAttr.getIsDir(),fileAttr.getFileLastModiTime());
			gdba.insertByBean(projectFile);
			// The generated database ids overwrite the entries' ids, and top-level entries get a
			// null parentId; the JSON tree written afterwards carries these values.
			fileAttr.setId(projectFile.getFileid().toString());
			fileAttr.setParentId(StringUtil.isNull(parentId) ? null : parentId.toString());
			if(StringUtil.notNull(fileAttr.getChildren())) {
				this.insertProjectFile(gdba,fileAttr.getChildren(),projectId,projectFile.getFileid());
			}
		}
	}
	
	/**
	 * 写文件写入数据库准备数据
	 * @param projectId
	 * @param parentId
	 * @param path
	 * @param modifyPerson
	 * @param name
	 * @param size
	 * @param isDirectory
	 * @param fileCreateTime
	 * @return
	 */
	private ProjectFile setProjectFile(Long projectId,Long parentId,String path,String modifyPerson,String name,String size,boolean isDirectory,Long fileCreateTime) {
		// Builds an unsaved bean only; the caller inserts it.
		ProjectFile projectFile = new ProjectFile();
		projectFile.setProjectid(projectId);
		projectFile.setParentid(parentId);
		projectFile.setPath(path);
		// insertProjectFile always passes an empty string for modifyPerson.
		projectFile.setModifyPerson(modifyPerson);
		projectFile.setName(name);
		projectFile.setSize(size);
		// Directories are stored as 1 and files as 0. getFileList and getCatalogList split rows on
		// this column.
		projectFile.setIsDirectory(Long.valueOf(String.valueOf(isDirectory ? 1 : 0)));
		// insertProjectFile passes the file's last-modified time here, so file_create_time holds
		// that time, which getFileList's startTime and endTime compare against.
		projectFile.setFileCreateTime(DateTimeUtil.getTimestamp(fileCreateTime));
		return projectFile;
	}
	
	/**
	 * Returns a file tree for the developer's latest snapshot. With no filter it sends the stored
	 * JSON file; with any filter it rebuilds the tree from the database rows.
	 */
	public void searchTree() throws Exception {
		CoreKfz kfz = this.getDevLoginUserObj();// 当前登录用户
		GeneralDBAccess gdba = this.getGdbaInstance();
		String pathName = getParameter("pathName");
		String startTime = getParameter("startTime");
		String endTime = getParameter("endTime");
		StringBuilder sqlBuilder = new StringBuilder();
		// The inner select finds the developer's latest create_time, and the outer select takes
		// the project row stamped with it.
		sqlBuilder.append(" select * from project_warehouse pro ")
			// 当前用户
			.append(" where pro.personid = :personid1 and pro.create_time = ( ")
			.append(" 	select max(pro.create_time) from project_warehouse pro ")
			.append("		where pro.personid = :personid2 ) ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("personid1",kfz.getKfzid() );
		sqlCmd.setInt("personid2", kfz.getKfzid());
		ProjectWarehouse projectWarehouse = gdba.selectAsBean(sqlCmd,ProjectWarehouse.class);
		
		// 是否为null
		if(StringUtil.isNull(projectWarehouse)) {
			log.error("还未同步资源文件");
			Map<String,Object> warningDataMap = new HashMap<String, Object>();
			warningDataMap.put("type", "not sync");
			this.write(this.getResponseWarningDataPackage(warningDataMap).toJson());
			return;
		}else if(StringUtil.isNull(startTime) && StringUtil.isNull(endTime) && StringUtil.isNull(pathName)) {// 查询条件为null读取文件树json
			String path = this.getWebRootPath() + projectWarehouse.getPath();
			// When the JSON file is missing, the method falls through to the database rebuild
			// below, which then runs without filters.
			if(FileUtil.fileExist(path)) {
				String jsonContent = FileUtil.readFile((this.getWebRootPath() + projectWarehouse.getPath()));
				Gson gson = new Gson();
				CatalogFileAttr catalogFileAttr = gson.fromJson(jsonContent, CatalogFileAttr.class);
				this.write(this.getResponseSuccessDataPackage(catalogFileAttr).toJson());
				return;
			}
		}
		List<ProjectFile> fileList = this.getFileList(gdba,startTime,endTime,pathName,projectWarehouse.getProjectid(),kfz.getKfzid());
		// All directories of the project are loaded and keyed by fileid, so the parent chain of
		// each matching file can be looked up without further queries.
		List<ProjectFile> catalogList = this.getCatalogList(gdba,projectWarehouse.getProjectid(),kfz.getKfzid());
		Map<Long,ProjectFile> catalogMap = new HashMap<Long,ProjectFile>();
		for(ProjectFile projectFile : catalogList) {
			catalogMap.put(projectFile.getFileid(), projectFile);
		}
		CatalogFileAttr catalogFileAttr = new CatalogFileAttr();
		List<FileAttr> fileAttrList = new ArrayList<FileAttr>();
		catalogFileAttr.setFileAttrList(fileAttrList);
		for(ProjectFile projectFile : fileList) {
			// For each matching file, getParentCatalog fills hierarchyList from catalogMap; the
			// list is reversed before setFileAttrList merges the file and its directories into
			// fileAttrList.
			List<Long> hierarchyList = new ArrayList<Long>();
			SourceFilePackagingUtil.getParentCatalog(catalogMap,projectFile,hierarchyList);
			Collections.reverse(hierarchyList);
			SourceFilePackagingUtil.setFileAttrList(fileAttrList,hierarchyList,catalogMap,catalogFileAttr,projectFile);
		}
		this.write(this.getResponseSuccessDataPackage(catalogFileAttr).toJson());
 	}
	/**
	 * 获取用户最新的文件
	 * @param gdba
	 * @param startTime
	 * @param endTime
	 * @param pathName
	 * @param projectid
	 * @param personid
	 * @return
	 * @throws Exception
	 */ 
	private List<ProjectFile> getFileList(GeneralDBAccess gdba,String startTime,String endTime,String pathName,Long projectid,Long personid) throws Exception{
		// Only files (is_directory = 0) of the given project are returned, and the project must
		// belong to personid.
		StringBuilder sqlBuilder = new StringBuilder("SELECT pf.* FROM project_file pf ");
		sqlBuilder.append(" LEFT JOIN project_warehouse pro on pro.projectid = pf.projectid ")
				  .append(" WHERE pro.projectid = :projectid AND pro.personid = :personid AND is_directory = 0 ");
		// Each optional condition is appended here and bound below under the same test, so the SQL
		// text and the bound parameters stay in step; adding a filter needs both halves.
		if(StringUtil.notNull(startTime)) {
			// Both time bounds are exclusive and are bound as the raw request strings, leaving the
			// comparison to the database.
			sqlBuilder.append(" AND pf.file_create_time > :startTime ");
		}
		if(StringUtil.notNull(endTime)) {
			sqlBuilder.append(" AND pf.file_create_time < :endTime ");
		}
		if(StringUtil.notNull(pathName)) {
			sqlBuilder.append(" AND pf.path LIKE :path ");
		}
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("projectid", projectid);
		sqlCmd.setInt("personid", personid);
		if(StringUtil.notNull(startTime)) {
			sqlCmd.setString("startTime", startTime);
		}
		if(StringUtil.notNull(endTime)) {
			sqlCmd.setString("endTime", endTime);
		}
		if(StringUtil.notNull(pathName)) {
			// The path filter matches anywhere in the path. For example pathName "css" becomes
			// "%css%" and matches "/web/css/a.css".
			sqlCmd.setString("path", "%"+pathName+"%");
		}
		List<ProjectFile> fileList = gdba.selectAsList(sqlCmd,ProjectFile.class);
		return fileList;
	}
	/**
	 * 获取目录列表
	 * @param gdba
	 * @param projectid
	 * @param personid
	 * @return
	 * @throws Exception
	 */
	private List<ProjectFile> getCatalogList(GeneralDBAccess gdba,Long projectid,Long personid) throws Exception{	
		// Returns only the directory rows (is_directory = 1) of the project, and only when the
		// project belongs to personid; searchTree uses them as the parent lookup.
		StringBuilder sqlBuilder = new StringBuilder("SELECT pf.* FROM project_file pf ");
		sqlBuilder.append(" LEFT JOIN project_warehouse pro on pro.projectid = pf.projectid ")
				  .append(" WHERE pro.projectid = :projectid AND pro.personid = :personid AND is_directory = 1 ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("projectid", projectid);
		sqlCmd.setInt("personid", personid);
		List<ProjectFile> catalogList = gdba.selectAsList(sqlCmd,ProjectFile.class);
		return catalogList;					  
	}

	/**
	 * 准备更新数据
	 * @throws Exception 
	 */
	public void previewUpdateFile() throws Exception{
		// selectedNode holds comma-separated fileids. verifyIds runs on them before they reach the
		// IN clause below.
		String selectedNode = this.getParameter("selectedNode");
		String[] resourceFileidAry = selectedNode.split(",");
		SourceFilePackagingUtil.verifyIds(resourceFileidAry);		

		CoreKfz kfz = this.getDevLoginUserObj();// 当前登录用户
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		// Returns only files of the developer's latest project, with the time cut to minutes and
		// columns aliased as id, last_modi_time and isDir.
		sqlBuilder.append("SELECT pf.fileid as id, pf.name, date_format(pf.file_create_time, '%Y-%m-%d %H:%i') last_modi_time, pf.parentid, pf.path, pf.is_directory isDir,pf.size  "
				+ "FROM project_file pf, ")
		.append(" ( ")                      
		.append(" 	select * from project_warehouse pro ")     
		.append("		where pro.personid = :personid1 and pro.create_time = ( ")
		.append("			select max(pro.create_time) from project_warehouse pro ")
		.append("			where pro.personid = :personid2 ) ")
		.append(" ) pro ")
		.append(" WHERE pro.projectid = pf.projectid AND pf.is_directory = 0 ");
 
		// The IN clause and its values go into sqlBuilder and sqlCmd, so setExecuteSql must come
		// after every append.
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "pf.fileid", resourceFileidAry);
		sqlCmd.setInt("personid1", kfz.getKfzid());
		sqlCmd.setInt("personid2", kfz.getKfzid());
		sqlCmd.setExecuteSql(sqlBuilder.toString()); 
		
		List<Map<String, Object>> resourceFileList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		GdbaQueryUtil.mapKeyToJavaFieldKey(resourceFileList);
		this.write(this.getResponseSuccessDataPackage(resourceFileList).toJson());
	}
 
	/**
	 * 打包文件JAV跳转
	 * @throws Exception 
	 */
	public String confirmUpdateFile() throws Exception{
		// Runs the same query as previewUpdateFile, but passes the rows to the view as the request
		// attribute fileAttrList rather than writing JSON.
		try {
			
			String selectedNode = this.getParameter("selectedNode");
			String[] resourceFileidAry = selectedNode.split(",");
			SourceFilePackagingUtil.verifyIds(resourceFileidAry);
			
			CoreKfz kfz = this.getDevLoginUserObj();// 当前登录用户
			SqlCommandImpl sqlCmd = new SqlCommandImpl();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT pf.fileid as id, pf.name, date_format(pf.file_create_time, '%Y-%m-%d %H:%i') last_modi_time, pf.parentid, pf.path, pf.is_directory isDir,pf.size  "
					+ "FROM project_file pf, ")
			.append(" ( ")                      
			.append(" 	select * from project_warehouse pro ")     
			.append("		where pro.personid = :personid1 and pro.create_time = ( ")
			.append("			select max(pro.create_time) from project_warehouse pro ")
			.append("			where pro.personid = :personid2 ) ")
			.append(" ) pro ")
			.append(" WHERE pro.projectid = pf.projectid AND pf.is_directory = 0 ");
	 
			GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "pf.fileid", resourceFileidAry);
			sqlCmd.setInt("personid1", kfz.getKfzid());
			sqlCmd.setInt("personid2", kfz.getKfzid());
			sqlCmd.setExecuteSql(sqlBuilder.toString()); 
			
			List<Map<String, Object>> resourceFileList = this.getGdbaInstance().selectAsMapList(sqlCmd);
			GdbaQueryUtil.mapKeyToJavaFieldKey(resourceFileList);
			this.setRequestAttribute("fileAttrList", resourceFileList);
		} catch (Exception e) {
			// Errors are logged and flagged with setRetErrorMsg, and the same view name is still
			// returned.
			e.printStackTrace();
			this.setRetErrorMsg();
		}
		
		return "default_jsp";
	}
	/**
	 * 开始打包
	 * @throws Exception 
	 */
	public String confirmPackaging() throws Exception{
		// Packaging works in two layers. The selected files go into an inner zip; that zip and a
		// description file then go into an outer archive protected by a password.
		String updateDesc = this.getParameter("updateDesc");
		String selectedNode = this.getParameter("selectedNode");
		String[] resourceFileidAry = selectedNode.split(",");
		SourceFilePackagingUtil.verifyIds(resourceFileidAry);
		CoreKfz kfz = this.getDevLoginUserObj();//当前登录用户
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		// Uses snake_case aliases such as file_create_time; after key mapping these rows feed both
		// the zip's file list and generateUpdateDesc.
		sqlBuilder.append("SELECT  ")
	                .append(" pf.fileid fileid, pf.projectid projectid, pf.path path, pf.name name, pf.size, pf.is_directory is_directory, pf.file_create_time file_create_time, pf.create_time create_time ")
	                .append("FROM project_file pf, ")
	                .append(" ( ")
	                .append(" 	select * from project_warehouse pro ")
	                .append("		where pro.personid = :personid1 and pro.create_time = ( ")
	                .append("			select max(pro.create_time) from project_warehouse pro ")
	                .append("			where pro.personid = :personid2 ) ")
	                .append(" ) pro ")
	                .append(" WHERE pro.projectid = pf.projectid AND pf.is_directory = 0 ");
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "pf.fileid", resourceFileidAry);
		sqlCmd.setInt("personid1", kfz.getKfzid());
		sqlCmd.setInt("personid2", kfz.getKfzid());
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> resourceFileMapList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		GdbaQueryUtil.mapKeyToJavaFieldKey(resourceFileMapList);
		List<String> fileList = new ArrayList<String>();
		for(Map<String, Object> projectFileMap : resourceFileMapList) {
			// Each stored path is handed to compressZip with the web root as its base, so paths
			// count as relative to the web root.
			fileList.add(projectFileMap.get("path").toString());
		}
		
		
		String updateCatalog = SourceFilePackagingUtil.getUpdateFileCatalog(); // 更新包目录
		String updateZipFileName = UpdateUtil.getPackagingZipFileName(ConstVars.updateType.SOURCES);
		// The inner zip sits directly in the update catalog, beside the outer archive built below.
		String updateZipFilePath=updateCatalog + updateZipFileName;//更新包地址
		
		// Prepares the directories for the inner zip's full path before compressZip writes to it.
		FileUtil.makeDirectory(new File(this.getWebRootPath() + updateZipFilePath), true);
		PackagingSourcesUtil.compressZip(fileList, this.getWebRootPath() + "/", (this.getWebRootPath() + updateZipFilePath));
		
		//压缩文件后进行加密成一个文件
		String fileCatalogPath = this.getWebRootPath() + updateCatalog + "/files/" ; // 文件列表地址
		// The description file is written into the catalog's "files" folder; that folder is later
		// passed to packageZip as the outer archive's first source.
		String filePath = "detailedList.txt";
		// The description records the developer's id and name, the entered text, the selected rows
		// and the inner zip's name.
		SourceFilePackagingUtil.generateUpdateDesc(fileCatalogPath+filePath, kfz.getKfzid().toString(), kfz.getXm(), updateDesc, resourceFileMapList,updateZipFileName);
		
		
		// The outer archive gets its own name from a second call. Its password is derived from
		// this name, so the name must not change after packaging.
		String zipFileName = UpdateUtil.getPackagingZipFileName(ConstVars.updateType.SOURCES);
		String packagingZipFilePath=updateCatalog + zipFileName;//更新包地址
		//生成加密压缩包
		List<File> packageZipCatalogList = new ArrayList<File>();//要压缩的文件目录
		packageZipCatalogList.add(new File(this.getWebRootPath() + updateZipFilePath));//更新包文件目录
		ZipUtil.packageZip(fileCatalogPath, packageZipCatalogList, (this.getWebRootPath() + packagingZipFilePath), UpdateUtil.getPackagingZipPassword(ConstVars.updateType.SOURCES, zipFileName));
		
		this.setRequestAttribute("icon","/dev/images/icon/success.png");
		this.setRequestAttribute("msg","资源文件更新包创建成功");
		// This is the web-root-relative path that downloadUpdateFile expects in its zipDownPath
		// parameter.
		this.setRequestAttribute("zipDownPath",packagingZipFilePath);
		return "default_jsp";
	}
	
	/**
	 * 预览搜索文件
	 */
	public void previewSearchFile() {
		// Like previewUpdateFile, but also limits the rows with a LIKE condition on pf.path from
		// pathName. The IN and LIKE clauses are appended before setExecuteSql for the same reason.
		try {
			String pathName = this.getParameter("pathName");
			String selectedNode = this.getParameter("selectedNode");
			String[] resourceFileidAry = selectedNode.split(",");
			SourceFilePackagingUtil.verifyIds(resourceFileidAry);
			
			CoreKfz kfz = this.getDevLoginUserObj();// 当前登录用户
			SqlCommandImpl sqlCmd = new SqlCommandImpl();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT pf.fileid as id, pf.name, date_format(pf.file_create_time, '%Y-%m-%d %H:%i') last_modi_time, pf.parentid, pf.path, pf.is_directory isDir,pf.size  FROM project_file pf, ")
			.append(" ( ")                      
			.append(" 	select * from project_warehouse pro ")     
			.append("		where pro.personid = :personid1 and pro.create_time = ( ")
			.append("			select max(pro.create_time) from project_warehouse pro ")
			.append("			where pro.personid = :personid2 ) ")
			.append(" ) pro ")
			.append(" WHERE pro.projectid = pf.projectid AND pf.is_directory = 0 ");
	
			GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "pf.fileid", resourceFileidAry);
			GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "pf.path", pathName);
			sqlCmd.setInt("personid1", kfz.getKfzid());
			sqlCmd.setInt("personid2", kfz.getKfzid());
			
			sqlCmd.setExecuteSql(sqlBuilder.toString());
			
			List<Map<String, Object>> resourceFileList = this.getGdbaInstance().selectAsMapList(sqlCmd);
			GdbaQueryUtil.mapKeyToJavaFieldKey(resourceFileList);
			this.write(this.getResponseSuccessDataPackage(resourceFileList).toJson());
		} catch (Exception e) {
			e.printStackTrace();
			this.setRetErrorMsg();
		}
	}
	
	/*############################################业务方法区   End#################################################*/

}

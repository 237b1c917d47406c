/*
 * Rolls back or reapplies a component update described by an UpdateRecord. recall reads the
 * record's attach JSON for its select, update and delete SQL, runs either the update or the delete
 * statement, and requires exactly one affected row. It then deletes the component's jsp files
 * found through the select query and, for a cover update, copies the backed-up run and edit jsp
 * files back. Last, it marks the record as recalled and logs the action. repeatUpdate instead
 * reads the SQL JSON saved beside the new backup files, reruns its update statement, copies the
 * new jsp files into the web root and sets the REPEAT_UPDATE status.
 */
package space.core.dev.service.action.update.subassembly.unpack;

import base.pojo.UpdateRecord;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.SubassemblyCommonUtil;
import space.core.dev.service.action.update.common.util.UnpackUtil;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;

public class SubassemblyUpdateManage {
	
	static Logger log = LogManager.getLogger(SubassemblyUpdateManage.class);

	/**
	 * 撤回组件更新
	 * 
	 * update:
	 * 	<sql operation="update"	select="select * from core_zj where zjid = 13 or zjid = 14 or zjid = 15 "
		update="update core_zj set zjid = 0  where zjid = 13 or zjid = 14 or zjid = 15 "
		delete="delete from core_zj where zjid=13 or zjid=14 or zjid=15" 
		desc="删除zj表记录"/>
	 * 说明：对于使用update结点是针对在发布更新包时，对原有的数据库记录、
	 * 文件进行覆盖操作时。这时回退就需要执行这个update结点里的SQL
	 * 
	 * delete:
	 * <sql operation="delete" select="select * from core_zj where zjid = 14 "
		 	delete="delete from core_zj where zjid=14" 
			desc="删除zj表记录 "/>
		说明：对于使用delete结点，是针对想往原有包里添加新的组件包时用的，
		回退时就需要执行delete里的SQL语句，完成回退操作。
	 * 
	 */
	public static void recall(GeneralDBAccess gdba,HttpServletRequest request,UpdateRecord ur) throws Exception{
		
		// The record is checked against the component update type before any SQL or file work is
		// done.
		UnpackUtil.validationUrType(ur,ConstVars.updateType.SUBASSEMBLY);
		// The attach value is a JSON object keyed by the sqlType names, so a key that is absent
		// yields null here.
		Map<String,String> sqlMap = GsonUtil.jsonToMapString(ur.getAttach());
		String selectSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.SELECT.toString());
		String updateSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
		String deleteSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.DELETE.toString());
		
		int row= -1;
		boolean isCoverUpdateFlag = false;
		// An update statement takes priority over delete when both are present; a non-empty one
		// means the package overwrote existing rows and files, so their backups must be restored
		// later.
		if(StringUtil.notNull(updateSql)){
			isCoverUpdateFlag = true;
			row = gdba.modify(new SqlCommandImpl(updateSql));
		}else{
			row = gdba.modify(new SqlCommandImpl(deleteSql));
		}		
		
		// Any count other than one, such as 0 or 2, throws before any file is deleted or restored
		// and before the status changes.
		if(row!=1)
			throw new SpaceRuntimeException("还原组件数据库数据时受影响行数错误，row="+row);
		
		//删除文件系统所在的.Jsp实体文件
		deleteSubassemblyFile(gdba,selectSql);
		
		/*如果是覆盖执行，就还原在本次更新包执行时备份的原文件*/
		if(isCoverUpdateFlag){
			//将修改前的备份文件还原至实际目录
			restoreSubassemblyFile(ur.getFilename(),ur.getUpdateFilepath(),ur.getBackupFilepath());
		}
		//设置为已撤回
		UnpackUtil.updateURStatus(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.RECALL);
		
		/*更新记录*/
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), "已撤回 UpdateRecordID="+ur.getUrecordid()+"; "+"name="+ur.getName()+" 的更新", null);
		// Runs after the log entry and passes the same RECALL status that updateURStatus received
		// earlier.
		UpdateRecordUtil.updateUsCode(gdba,ur.getUrecordid(),ConstVars.updateStatusCode.RECALL);
	}
	
	/**
	 * 重复更新，就是不删除本次的更新文件
	 * 执行备份的sql文件中的更新脚本，并将备份的组件文件重新拷贝到组件目录
	 * @throws Exception
	 */
	public static void repeatUpdate(GeneralDBAccess gdba,HttpServletRequest request,UpdateRecord ur) throws Exception{
		UnpackUtil.validationUrType(ur,ConstVars.updateType.SUBASSEMBLY);
		// The backup path is joined to the file name with no separator added, so the stored path
		// must already end with one; the jsp copies below rely on the same rule.
		String sqlContent = FileUtil.readFile(ur.getBackupNewFilepath()+SubassemblyCommonUtil.getSubassemblySqlFileName());

		Map<String,String> sqlMap = GsonUtil.jsonToMapString(sqlContent);
		
		String updateSql = sqlMap
		.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
		
		// Only the update statement is rerun, and unlike recall the affected row count is not
		// checked.
		if(StringUtil.notNull(updateSql)){
			gdba.modify(new SqlCommandImpl(updateSql));
		}
		
		String desc = null;
		String attach = updateSql;
		// The status kept on ur depends on whether an update statement exists: cover if it does,
		// add if it doesn't; the logged attach is that statement and may be null.
		if(StringUtil.notNull(updateSql)){
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_COVER.getCode());
			desc = "组件重复更新，{"+ur.getName()+"} 已存在，执行更新脚本";
		}else{
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_ADD.getCode());
			desc = "组件重复更新，{"+ur.getName()+"} 不存在，但由于已更新过，所以此次执行更新脚本";
		}
		
		String subassemblyFileCatalog = CommonVars.getWebRootPath()+ur.getUpdateFilepath();
		/*先拷贝 运行组件文件名称*/
		String runFileName = ur.getFilename().replace("_xxx", "_run");
		// The run file is copied without an existence check, while the edit file below is copied
		// only if its backup exists.
		FileUtil.copyFileToCatalog(ur.getBackupNewFilepath()+"SubassemblyRun.jsp", subassemblyFileCatalog, runFileName);
		/*由于编辑组件文件名称不一定存在，但是需要判断*/
		String editFileName = ur.getFilename().replace("_xxx", "_edit");
		
		/*考虑到编辑组件是非必须*/
		String oldEditFilePath = ur.getBackupNewFilepath()+"SubassemblyEdit.jsp";
		if(FileUtil.fileExist(oldEditFilePath)){
			FileUtil.copyFileToCatalog(oldEditFilePath, subassemblyFileCatalog, editFileName);
		}
		
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), desc, attach);
		
		/*设置状态*/
		UpdateRecordUtil.updateUsCode(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.REPEAT_UPDATE);
	}
	
	/**
	 * 根据组件文件备份目录（数据库记录中的地址），从而定位还原组件jsp文件
	 * @throws Exception 
	 */
	private static void restoreSubassemblyFile(String fileName,String catalog,String fileBackupFilePath) throws Exception {
		// This mirrors the copy step in repeatUpdate but reads from the pre-update backup folder,
		// and it also skips the run file when that backup is absent.
		String subassemblyFileCatalog = CommonVars.getWebRootPath()+catalog;
		String runFileName = fileName.replace("_xxx", "_run");
		//将备份的文件 重新覆盖当前所在目录下的文件
		String runFilePath = fileBackupFilePath+"SubassemblyRun.jsp";
		if(FileUtil.fileExist(runFilePath)){
			FileUtil.copyFileToCatalog(runFilePath, subassemblyFileCatalog, runFileName);
		}
		
		String editFileName = fileName.replace("_xxx", "_edit");
		/*考虑到编辑组件文件不一定存在，需要判断*/
		
		String oldEditFilePath = fileBackupFilePath+"SubassemblyEdit.jsp";
		if(FileUtil.fileExist(oldEditFilePath)){
			FileUtil.copyFileToCatalog(oldEditFilePath, subassemblyFileCatalog, editFileName);
		}
	}
	
	
	private static void deleteSubassemblyFile(GeneralDBAccess gdba,String selectSql) throws Exception {
		// A null result means no component row matched, so no files are removed and recall carries
		// on.
		Map<String, Object> subassemblyMap = gdba.selectAsMap(new SqlCommandImpl(selectSql));
		if(subassemblyMap==null){
			/*如果找不到组件记录则不执行后面删除文件操作*/
			return;
		}
		// If yxwj is null or its delete fails, the edit file is not deleted either, because the
		// error is printed and swallowed; the rest of recall still runs.
		try {
			//运行组件
			String yxwj = subassemblyMap.get("yxwj").toString();
			FileUtil.deleteFile(CommonVars.getWebRootPath()+yxwj);
			
			//编辑组件
			FileUtil.deleteFile(CommonVars.getWebRootPath()+subassemblyMap.get("bjwj").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Recalls or replays one file change described by an UpdateRecord, such as those
 * SourceFileUnpack.moveFiles writes. Both methods first validate the record against the given
 * update type, then change the file system. Afterwards they set the record's status, write a log
 * entry under the record's package id, and update the stored status code, in that order. A record
 * with no backup path stands for an added file, while one with a backup path stands for an
 * overwritten one.
 */
package space.core.dev.service.action.update.source.unpack.util;

import base.pojo.UpdateRecord;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UnpackUtil;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;

/***
 * 源代码更新升级包解压管理
 *
 */
public class SourceFileUnpackManageUtil {

	/***
	 * 根据升级记录撤回操作
	 */
	public static void recall(GeneralDBAccess gdba,HttpServletRequest request, UpdateRecord ur,ConstVars.updateType updateType)throws Exception{
		// Runs before any file is touched so a record of another update type is checked first.
		UnpackUtil.validationUrType(ur,updateType);
		
		String desc = null;
		// An empty backup path means the update created the file, so undoing it means deleting web
		// root + "/" + name.
		if(StringUtil.isNull(ur.getBackupFilepath())){
			//如果原始记录中，备份记录为空，说明原文件没有被覆盖，恢复时直接删除原文件的记录（原文件可能已经被删除，所以先判断后删除）
			String oldFilePath = ur.getAttach()+"/"+ur.getName();
			// Deletion is skipped only when the file is gone and the record is already RECALL; in
			// every other case deleteFile is called.
			if(!FileUtil.fileExist(oldFilePath)
					&&ur.getUscode().equals(ConstVars.updateStatusCode.RECALL.getCode())){
				desc = "已撤回（文件不存在） UpdateRecordID="+ur.getUrecordid()+"; name="+ur.getName()+" 的更新";			
			}else{
				FileUtil.deleteFile(oldFilePath);
				desc = "已撤回（删除文件） UpdateRecordID="+ur.getUrecordid()+"; name="+ur.getName()+" 的更新";	
			}
			
		}else{//恢复被覆盖的文件
			File oldFile = new File(ur.getBackupFilepath());
			File newFile = new File(ur.getBackupNewFilepath());
			// newFile is the backup copy and oldFile the original location, so this copies the
			// saved content back over the updated file.
			FileUtil.copyFile(newFile, oldFile);
			desc = "已撤回 UpdateRecordID="+ur.getUrecordid()+"; name="+ur.getName()+" 的更新";
		}
		
		//更新文件升级记录为已撤回的
		UnpackUtil.updateURStatus(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.RECALL);
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), desc, null);
		UpdateRecordUtil.updateUsCode(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.RECALL);
	}
	
	/***
	 * 根据UpdateRecord重新更新此记录
	 *【第二次升级说明】 如果更新记录时2次升级的，将可能由于替换backup文件造成丢失原始数据。此处仅仅只是重新复制文件到项目中，未做其他特殊处理。
	 * @param ur
	 * @param updateType 
	 * @throws Exception
	 */
	public static void repeatUpdateByUR(GeneralDBAccess gdba,HttpServletRequest request, UpdateRecord ur, ConstVars.updateType updateType) throws Exception {
		UnpackUtil.validationUrType(ur, updateType);
		
		String oldFilePath = ur.getBackupFilepath();//获取原始文件路径
		// Either branch yields the web-root file the update wrote to, because moveFiles stores it
		// in backupFilepath when it overwrote a file and in attach plus name when it added one.
		if(StringUtil.isNull(oldFilePath)){//BackupFilepath只有在覆盖的状态下才有值,所以只有在Null的时候才会从attach和name中读取
			oldFilePath = ur.getAttach()+"/"+ur.getName();
		}
		
		File oldFile = new File(oldFilePath);//提前声明原始文件和新文件
		File newFile = new File(ur.getUpdateFilepath());
		
		String desc = null;
		if (FileUtil.fileExist(oldFile)){//如果文件存在，继续复制
			//TODO 由于是第二次升级。如果更新记录时2次升级的，将可能由于替换backup文件造成丢失原始数据。此处未做其他特殊处理
			desc = updateType.getDesc()+"重复更新， {"+ur.getName()+"} 已存在，执行覆盖文件";
		}
		else{//如果文件不存在，直接添加新文件
			FileUtil.makeDirectory(oldFile.getParent());//创建新文件的目录
			desc = updateType.getDesc()+"重复更新， {"+ur.getName()+"} 不存在，执行创新文件";
		}
		// The source is updateFilepath inside the extracted package folder, so replay needs that
		// folder to still exist; the existing backup copy is not refreshed.
		FileUtil.copyFile(newFile, oldFile);
		
		//更新文件升级记录为已重复更新的
		UnpackUtil.updateURStatus(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.REPEAT_UPDATE);
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), desc, null);
		UpdateRecordUtil.updateUsCode(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.REPEAT_UPDATE);
	}

	
}

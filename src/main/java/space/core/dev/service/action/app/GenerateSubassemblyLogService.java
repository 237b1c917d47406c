/*
 * Stores and reads back logs of generated code together with a snapshot image. add binds request
 * parameters to a CoreGenerateSubassemblyLog, stamps the creator and time, decodes the base64
 * snapshot into a jpg under a date-based folder of the web root, stores that relative path in
 * place of the base64 text, compresses the image, then inserts and commits. list and
 * getLastContent query by the request's type and ctccid with newest rows first, and getContent
 * loads one row by id and returns its content.
 */
package space.core.dev.service.action.app;

import base.pojo.CoreGenerateSubassemblyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.ResponsePackage;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.PojoUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ThumbnailatorUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;

import java.util.Base64;

/**
 * 生成代码日志 Service
 * 
 */
public class GenerateSubassemblyLogService extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * 添加快照
	 * 
	 * @throws Exception
	 */
	public void add() throws Exception {
		
		CoreGenerateSubassemblyLog cgsl = (CoreGenerateSubassemblyLog) PojoUtil.formatRequest(this.getRequest(), CoreGenerateSubassemblyLog.class);
		cgsl.setCreatePid(this.getDevLoginUserObj().getKfzid());
		cgsl.setCreateTime(DateTimeUtil.getNowTimestamp());
		
		/** 生成图片 */
		String img = this.base64ToImg(cgsl.getSnapshoot(), "/main/dev/upload/data/images/" + DateTimeUtil.getFilesCatalogPath());
		
		cgsl.setSnapshoot(img);
		
		/** 图片压缩 */
		this.compressImage(new File(CommonVars.getWebRootPath() + img));
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		gdba.insertByBean(cgsl);
		// Without the commit the inserted row is not kept.
		gdba.commit();
		
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}
	
	/**
	 * 获取日志列表
	 * 
	 * @throws Exception
	 */
	public void list() throws Exception {
		
		StringBuilder sql = new StringBuilder();
		// The two subqueries pull creator columns from core_kfz by create_pid, and the time is cut
		// to minutes, e.g. "2020-01-02 13:45".
		sql.append(" SELECT cgslogid, ctccid, `type`, snapshoot, date_format(create_time, '%Y-%m-%d %H:%i') as 'time', ");
		sql.append(" (Select xm from core_kfz k where k.KFZID = cgsl.create_pid) as 'kfz', ");
		sql.append(" (Select tx from core_kfz k where k.KFZID = cgsl.create_pid) as 'kfztx' ");
		sql.append(" FROM core_generate_subassembly_log cgsl ");
		sql.append(" where type = :type and ctccid = :id");
		sql.append(" order by create_time desc ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql.toString());
		// Values are bound as named parameters rather than joined into the SQL text.
		sqlCmd.setString("type", this.getParameter("type"));
		sqlCmd.setString("id", this.getParameter("ctccid"));
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		List<Map<String, Object>> logList = gdba.selectAsMapList(sqlCmd);
		
		ResponsePackage rsp = this.getResponseSuccessDataPackage(logList);
		this.write(rsp.toJson());
	}
	
	/**
	 * 获取日志内容文件
	 * 
	 * @throws Exception
	 */
	public void getContent() throws Exception {
		
		CoreGenerateSubassemblyLog log = new CoreGenerateSubassemblyLog();
		log.setCgslogid(this.getParameterToLong("id"));
		
		// selectById reads the row into log itself, whose content is then returned.
		this.getGdbaInstance().selectById(log);
		
		ResponsePackage rsdp = this.getResponseSuccessDataPackage(log.getContent());
		this.write(rsdp.toJson());
	}
	
	/**
	 * 获取最新的记录
	 * 
	 * @throws Exception
	 */
	public void getLastContent() throws Exception {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT content FROM core_generate_subassembly_log ");
		sql.append(" where type = :type and ctccid = :id");
		// limit 0, 1 returns at most the single newest row for that type and id.
		sql.append(" order by create_time desc limit 0, 1 ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql.toString());
		sqlCmd.setString("type", this.getParameter("type"));
		sqlCmd.setString("id", this.getParameter("ctccid"));
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		Map<String, Object> logMap = gdba.selectAsMap(sqlCmd);
		
		ResponsePackage rsp = this.getResponseSuccessDataPackage(logMap);
		this.write(rsp.toJson());
	}
	
	/**
	 * base64字符串转化成图片
	 * 
	 * @param base64Str  base64字符串
	 * @param savePath 图片保存路径
	 * @return 图片相对路径
	 * 
	 */
	String base64ToImg(String base64Str, String savePath) throws Exception {
		
		// A missing snapshot is rejected before any directory is created.
		if(StringUtil.isNull(base64Str)) throw new NullPointerException("Base64Str is null");
		
		File file = new File(CommonVars.getWebRootPath() + savePath);
		// mkdirs builds every missing folder of the path; its result is not checked, so an
		// existing folder is fine.
		file.mkdirs();

		/** base64图片前会带有 "data:image/jpeg;base64,",应该去掉 */
		if (base64Str.startsWith("data:image")) {
			// A data URL prefix is removed up to and including the first comma, leaving only the
			// base64 payload.
			base64Str = base64Str.substring(base64Str.indexOf(",") + 1, base64Str.length());
		}

		// The MIME decoder ignores line breaks and other characters outside the base64 alphabet
		// instead of failing on them.
		byte[] b = Base64.getMimeDecoder().decode(base64Str);
		
		for (int i = 0; i < b.length; i++) {
			if (b[i] < 0) {// 调整异常数据
				b[i] += 256;
			}
		}
		
		// The name is 12 random characters with a .jpg suffix whatever the real image format.
		String fileName = StringUtil.getNonceStr(12) + ".jpg";
		OutputStream out = null;
		
		try {
			
			// The += makes savePath include the file name, which is what the method returns.
			out = new FileOutputStream(CommonVars.getWebRootPath() + (savePath += fileName));
			out.write(b);
			
		} catch (Exception e) {
			
			throw e;
			
		} finally {
			
			// The stream is flushed and closed whether or not the write failed; a failure is
			// rethrown to the caller.
			if(out != null) {
				
				out.flush();
				out.close();
			}
		}
		
		return savePath;
	}
	
	/**
	 * 压缩图片
	 * 
	 * @param file
	 * @throws IOException
	 */
	void compressImage(File file) throws IOException {
		
		// Files that ThumbnailatorUtil does not recognize as images are left unchanged.
		if (!ThumbnailatorUtil.isImage(file)) return ;
		
		ThumbnailatorUtil.compress(file, 0.8f, 0.8f);
	}
}

/*
 * Serves stored CMS files over HTTP. getData streams a file inline, downloadData sends one file or
 * a prebuilt zip as an attachment, and packageToZipFiles builds that zip and returns its random
 * name. Records are looked up through CMSUtil by cmsid and cmsfileid, and their stored paths are
 * appended to CommonVars.getWebRootPath(). Both download paths set headers and then end in
 * downloadExistsFile, which honors an HTTP Range header. The expected order for batches is
 * packageToZipFiles first, then downloadData with a non-empty type and the returned name passed as
 * cmsfileid.
 */
package space.core.apps.sys.service;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.sys.utils.CMSUtil;
import space.core.apps.sys.utils.MimeUtils;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 文件服务类，通过流的方式获取数据
 */
public class CMSFileDataService extends BaseTransaction {

	private static final long serialVersionUID = -2064130960080591179L;

	/**
	 * Shared by every instance; the only state the methods share beyond the request, response and
	 * contentTypes table.
	 */
	static Logger log = LogManager.getLogger(CMSFileDataService.class);

	/**
	 * 返回cmsfile的文件流
	 * @throws Exception 
	 */
	public void getData() throws Exception {
		HttpServletRequest request = this.getRequest();
		HttpServletResponse response = this.getResponse();

		String cmsID = request.getParameter("cmsid");
		String cmsFileID = request.getParameter("cmsfileid");
		GeneralDBAccess gdba = this.getGdbaInstance();

		// A null map means no matching record; this entry point answers 404 and returns quietly,
		// unlike downloadData, which also throws.
		Map<String, Object> cmsFileMap = CMSUtil.getCMSFile(gdba, cmsID, cmsFileID);

		if (cmsFileMap == null) {
			log.info("文件不存在; cmsfileid=" + cmsFileID);
			response.sendError(404);
			return;
		}

		// The stored file_path is concatenated to the web root without a separator, so any leading
		// slash has to come from the stored value itself.
		String filePath = cmsFileMap.get("file_path").toString();

		File file = new File(CommonVars.getWebRootPath() + filePath);

		//不允许访问WEB-INF目录
		if (filePath.contains("WEB-INF")) {
			// The check looks only at the stored path string, and it runs before any header or
			// body is written.
			log.error("请求尝试访问敏感目录; cmsfileid=" + cmsFileID + "; path=" + filePath);
			response.sendError(404);
			return;
		}

		// When the file is present this is 200; downloadExistsFile replaces it with 206 when a
		// Range header arrives, and it calls sendError(404) itself for a missing file.
		response.setStatus(file.exists() ? 200 : 404);

		// Both calls carry the same value from getContentType, which rebuilds its lookup map on
		// each call.
		response.setContentType(this.getContentType(file));

		response.setHeader("Content-Type", this.getContentType(file));

		//兼容断点续传方式
		this.downloadExistsFile(request, response, file);
	}

	/**
	 * 提供页面端入口方法
	 * @throws Exception
	 */
	public void downloadData() throws SpaceRuntimeException, Exception {
		// type is only tested for null or empty: any other value picks the zip branch, where
		// cmsfileid is the zip's base name rather than a file record id.
		String type = this.getParameter("type");
		String cmsID = this.getParameter("cmsid");
		String cmsFileID = this.getParameter("cmsfileid");
		GeneralDBAccess gdba = this.getGdbaInstance();

		if (StringUtil.isNull(type)) {
			//下载单个文件
			Map<String, Object> cmsFileMap = CMSUtil.getCMSFile(gdba, cmsID, cmsFileID);
			if (cmsFileMap == null) {
				// sendError commits the 404 before the exception is thrown, so the caller sees
				// both a finished response and a SpaceRuntimeException.
				this.getResponse().sendError(404);
				log.info("文件不存在; cmsfileid=" + cmsFileID);
				throw new SpaceRuntimeException("文件不存在或已被删除");
			}

			String filePath = cmsFileMap.get("file_path").toString();
			String fileName = cmsFileMap.get("file_name").toString();

			// downLoadFile adds the attachment headers and then streams through the same ranged
			// writer as getData.
			this.downLoadFile(filePath, fileName);
		}
		else {
			//批量下载打成的压缩文件包
			Map<String, Object> cmsMap = CMSUtil.getCmsByIdcard(gdba, cmsID);
			if (cmsMap == null) {
				log.info("文件不存在; csmid=" + cmsID);
				this.getResponse().sendError(404);
				throw new SpaceRuntimeException("文件不存在或已被删除");
			}

			// The zip path is relative to the web root. Example: base_catalog "/cms/a" and
			// cmsfileid "Xy12Ab34Cd56" give "/cms/a/zips/Xy12Ab34Cd56.zip".
			String zipPath = cmsMap.get("base_catalog") + "/zips/" + cmsFileID + ".zip";
			File zipDir = new File(CommonVars.getWebRootPath() + cmsMap.get("base_catalog") + "/zips");
			File zipFile = new File(CommonVars.getWebRootPath() + zipPath);
			// Containment is tested first, so a cmsfileid such as "../../x" is rejected before
			// exists() is ever consulted.
			if (!isInsideDirectory(zipDir, zipFile) || !zipFile.exists()) {
				log.info("压缩包文件不存在; cmsID=" + cmsID + "; path=" + zipFile.getPath());
				this.getResponse().sendError(404);
				throw new SpaceRuntimeException("压缩包不存在或已被删除");
			}

			// The download name is the zip's own file name, e.g. "Xy12Ab34Cd56.zip".
			this.downLoadFile(zipPath, zipFile.getName());
		}
	}

	/**
	 * 判断文件是否位于指定目录之内
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links. The trailing separator stops
		// "/r/zips2/a.zip" from matching the base "/r/zips", and it also means the directory
		// itself never counts as inside.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 实现单个文件下载逻辑
	 * @throws SpaceRuntimeException 
	 * @throws Exception 
	 * */
	private void downLoadFile(String filePath, String fileName) throws SpaceRuntimeException, Exception {
		File file = new File(CommonVars.getWebRootPath() + filePath);

		// The existence check comes before the WEB-INF check, so a missing file always ends with a
		// SpaceRuntimeException.
		if (!file.exists()) {
			this.getResponse().sendError(404);
			throw new SpaceRuntimeException("文件不存在, path=" + filePath);
		}

		//不允许访问WEB-INF目录
		if (filePath.contains("WEB-INF")) {
			this.getResponse().sendError(404);
			throw new RuntimeException("请求尝试访问敏感目录, path=" + filePath);
		}

		// The file is known to exist at this point, so the status set here is 200.
		this.getResponse().setStatus(file.exists() ? 200 : 404);

		//编码下载文件名
		fileName = URLEncoder.encode(fileName, "UTF-8");
		if (fileName.length() > 150) {//文件名过长时改用ISO-8859-1编码
			fileName = new String(fileName.getBytes("utf8"), "ISO-8859-1");
		}
		// Restores a set of characters that URLEncoder percent-encodes. Example: "a+b.txt" encodes
		// to "a%2Bb.txt" and comes back as "a+b.txt". Spaces remain as "+", since URLEncoder
		// writes them that way.
		fileName = fileName.replace("%2B", "+").replace("%3D", "=").replace("%26", "&").replace("%21", "!").replace("%40", "@").replace("%23", "#")
				.replace("%24", "$").replace("%25", "%").replace("%5E", "^");

		//设置保存文件名
		this.getResponse().setHeader("Content-Disposition", "attachment;filename=" + fileName);
		this.getResponse().setHeader("content-disposition", "attachment; filename=" + fileName);
		this.getResponse().setContentType(this.getContentType(file));
		this.getResponse().setHeader("Content-Type", this.getContentType(file));

		//兼容断点续传方式
		this.downloadExistsFile(this.getRequest(), this.getResponse(), file);
	}

	/**
	 * 打包文件到压缩包中
	 * @throws Exception 
	 */
	public void packageToZipFiles() throws Exception {
		// Unlike the download methods, this one answers with a JSON message package through write
		// rather than a file stream.
		String cmsID = this.getParameter("cmsid");
		String cmsFileID = this.getParameter("cmsfileid");

		GeneralDBAccess gdba = this.getGdbaInstance();

		// Without a catalog record there is no base_catalog in which to place the zip, so the
		// method stops before touching the file system.
		Map<String, Object> cmsMap = CMSUtil.getCmsByIdcard(gdba, cmsID);
		if (cmsMap == null) {//判断文件是否存在
			log.info("文件不存在; csmid=" + cmsID);
			this.write(this.getResponseErrorMsgPackage("文件不存在或已被删除").toJson());
			return;
		}

		List<Map<String, Object>> cmsFileList = CMSUtil.getCMSFileList(gdba, cmsID, cmsFileID);

		// A true result means the selection is too large; the method returns before any zip path
		// is created.
		if (CMSUtil.compareFileSize(cmsFileList)) {//文件过大暂不支持批量打包下载
			this.write(this.getResponseWarningMsgPackage("选择的文件体积已超过可批量下载的最大体积，故无法执行此操作，请单独下载").toJson());
			return;
		}
		// The random 12-character name is the only handle the client gets back, and it later
		// becomes cmsfileid in downloadData's zip branch.
		String zipFileName = StringUtil.getNonceString(12);
		String zipPath = cmsMap.get("base_catalog") + "/zips/" + zipFileName + ".zip";

		ZipFile zipFile = new ZipFile(CommonVars.getWebRootPath() + zipPath);
		// Called with the zip's File before the first addFile, so the zips folder under
		// base_catalog is prepared ahead of the writes.
		FileUtil.makeDirectory(zipFile.getFile(), true);

		int noFileNumber = 0;//不存在的文件数量
		for (Map<String, Object> fileMap : cmsFileList) {
			// Entries are resolved with this.getWebRootPath(), while the zip path above uses
			// CommonVars.getWebRootPath().
			File file = new File(this.getWebRootPath() + fileMap.get("file_path").toString());
			// Missing files are counted and skipped, so a zip holding only the files that do exist
			// still counts as success.
			if (!file.exists()) {//判断文件是否存在
				log.info("文件不存在; path=" + file.getPath());
				noFileNumber++;
				continue;
			}

			ZipParameters zp = new ZipParameters();
			// Entries are named by the stored file_name with no folder, so every entry sits at the
			// zip root.
			zp.setFileNameInZip(fileMap.get("file_name").toString());

			zipFile.addFile(file, zp);
		}

		// This also catches an empty list, since 0 == 0, and it reports the same error as a
		// selection whose files are all missing.
		if (cmsFileList.size() == noFileNumber) {//所有文件均不存在
			this.write(this.getResponseErrorMsgPackage("需压缩的文件为空").toJson());
			return;
		}

		// Only the generated name is returned; the client builds the download request from it.
		this.write(this.getResponseSuccessDataPackage(zipFileName).toJson());
	}

	/**
	 * 可通过扩展名获取当前系统支持的mimeType
	 * 
	 * @param f
	 * @return
	 */
	private String getContentType(File f) {
		// Parses contentTypes on every call: entries split on ";", then each key and value on "=",
		// e.g. ".pdf=application/pdf" maps ".pdf" to "application/pdf", and "*" holds the
		// fallback.
		Map<String, String> map = new HashMap<String, String>();
		String[] datas = this.contentTypes.split(";");
		for (String string : datas) {
			if (string.contains("=")) {
				// Only the first two "=" parts are used; pieces without "=" are skipped.
				String key = string.split("=")[0].trim();
				String val = string.split("=")[1].trim();
				map.put(key, val);
			}
		}
		String filename = f.getName();
		String type = "";
		try {
			// Takes the extension including its dot and lowercases it, e.g. "Report.PDF" gives
			// ".pdf". A name with no dot makes substring(-1) throw, which is swallowed, so type
			// stays "".
			type = filename.substring(filename.lastIndexOf(".")).toLowerCase();
		}
		catch (Exception e) {
		}

		// MimeUtils is consulted first; the local table is used only when it yields nothing.
		String result = MimeUtils.guessMimeTypeFromExtension(type);

		if (StringUtil.notNull(result)) {
			return result;
		}

		try {
			result = map.get(filename.substring(filename.lastIndexOf(".")).toLowerCase());
		}
		catch (Exception e) {
		}

		// For a name without an extension the lookup above throws again, so the result falls back
		// to the "*" entry, application/octet-stream.
		result = StringUtil.notNull(result) ? result : map.get("*");
		return result;

	}

	/**
	 * 带断点续传方式进行文件下载
	 * 
	 * @param request
	 * @param response
	 * @param downloadFile
	 * @throws IOException
	 */
	private void downloadExistsFile(HttpServletRequest request, HttpServletResponse response, File downloadFile) throws IOException {
		// File.length() gives 0 for a missing file. This value is used only as the total in a
		// bounded Content-Range.
		long fSize = downloadFile.length();

		if (!downloadFile.exists()) {
			response.sendError(404);
			return;
		}

		long fileLength = downloadFile.length(); // 记录文件大小
		long pastLength = 0; // 记录已下载文件大小
		int rangeSwitch = 0; // 0：从头开始的全文下载；1：从某字节开始的下载（bytes=27000-）；2：从某字节开始到某字节结束的下载（bytes=27000-39000）
		long toLength = 0; // 记录客户端请求的结束位置
		long contentLength = 0; // 客户端请求的字节总量
		RandomAccessFile raf = null; // 负责读取数据
		OutputStream os = null; // 写出数据
		OutputStream out = null; // 缓冲
		int bsize = 1024; // 缓冲大小
		byte b[] = new byte[bsize];
		String range = request.getHeader("Range");

		// Any request with a Range header is answered with 206; the status is applied only when
		// rangeSwitch is nonzero.
		int responseStatus = 206;

		// 若客户端传来Range属性
		if (range != null && range.trim().length() > 0 && !"null".equals(range)) {
			responseStatus = 206; // 部分下载，要返回206
			// Strips the unit prefix, e.g. "bytes=27000-" becomes "27000-".
			String rangeBytes = range.replaceAll("bytes=", "");
			String contentRange = "";

			if (rangeBytes.endsWith("-")) // bytes=27000-格式
			{
				rangeSwitch = 1;
				// Open-ended form. With a 100000-byte file, 27000 gives contentLength 73000 and
				// "bytes 27000-99999/100000".
				rangeBytes = rangeBytes.substring(0, rangeBytes.indexOf('-'));
				pastLength = Long.parseLong(rangeBytes.trim());
				contentLength = fileLength - pastLength; // 客户端请求的是 27000 之后的字节(包括bytes下标索引为27000的字节)
				contentRange = new StringBuffer("bytes ").append(new Long(pastLength).toString()).append("-").append(new Long(fileLength - 1).toString())
						.append("/").append(new Long(fileLength).toString()).toString();
			}
			else // bytes=27000-39000 格式
			{
				rangeSwitch = 2;
				// Bounded form. "27000-39000" gives pastLength 27000, toLength 39000 and
				// contentLength 12001 (both ends inclusive). A multi-range value such as "0-1,5-9"
				// makes Long.parseLong throw NumberFormatException here, before any body is
				// written.
				String temp0 = rangeBytes.substring(0, rangeBytes.indexOf('-'));
				String temp2 = rangeBytes.substring(rangeBytes.indexOf('-') + 1, rangeBytes.length());
				pastLength = Long.parseLong(temp0.trim()); // bytes=27000-39000 起点下标为 27000
				toLength = Long.parseLong(temp2); // bytes=27000-39000 终点下标为 39000
				contentLength = toLength - pastLength + 1; // 客户端请求的是 27000-39000之间的字节
				// The client's own numbers are echoed back, with the file size as the total.
				contentRange = new StringBuffer("bytes ").append(temp0).append("-").append(temp2).append("/").append(new Long(fSize).toString())
						.toString();
			}

			// 客户端请求的内容范围
			response.setHeader("Content-Range", contentRange);
			response.setHeader("Accept-Ranges", contentRange); // 服务器可接受的返回内容范围
		}
		else {
			contentLength = fileLength; // 全文下载时，客户端请求的内容即为文件内容
		}

		// A full download keeps the status set by the caller but still sends a whole-file
		// Content-Range, e.g. "bytes 0-99999/100000".
		if (rangeSwitch != 0) {
			response.setStatus(responseStatus); // 设置状态代码
		}
		else {
			// 全文下载时也设置文件范围
			String contentRange = new StringBuffer("bytes ").append("0-").append(fileLength - 1).append("/").append(fileLength).toString();
			response.setHeader("Content-Range", contentRange);
		}

		try {
			// Must be set before getOutputStream writes, since headers are committed once the body
			// starts.
			response.setHeader("Content-Length", String.valueOf(contentLength)); // 请求内容的总量
			os = response.getOutputStream();
			out = new BufferedOutputStream(os);
			raf = new RandomAccessFile(downloadFile, "r");

			try {
				switch (rangeSwitch) {
					case 0: { // 普通下载，或者从头开始的下载
						int n = 0;
						// Copies the whole file in chunks of bsize (1024) bytes until read returns
						// -1.
						while ((n = raf.read(b)) != -1) {
							out.write(b, 0, n);
						}
						break;
					}
					case 1: { // 从上次下载断点接着下载时，先将需要下载的文件部分跳过，即只输出bytes=27000-后面的字节
						// Skips the bytes the client already has, then copies to the end of the
						// file.
						raf.seek(pastLength); // 将记录指针移动到下载点，准备传输
						int n = 0;
						while ((n = raf.read(b)) != -1) {
							out.write(b, 0, n);
						}
						break;
					}
					case 2: { // 客户端请求的是 27000-39000 之间的字节
						raf.seek(pastLength);
						int n = 0;
						long readLength = 0L;
						// Full chunks are read while at least one full buffer remains. For
						// contentLength 12001 the loop runs while readLength <= 10977, so it stops
						// after 11 reads at 11264 bytes.
						while (readLength <= contentLength - bsize) { // 计算读取的文件块是否达到客户端请求的整个文件块大小
							n = raf.read(b);
							readLength += n;
							out.write(b, 0, n);
						}

						if (readLength <= contentLength) { // 若未达到，则继续读取剩余的字节数据
							// Reads the remainder in one call; in the example this is 12001 -
							// 11264 = 737 bytes.
							n = raf.read(b, 0, (int) (contentLength - readLength));
							out.write(b, 0, n);
						}
						break;
					}
				}
				// Flushes the buffered stream so the last partial chunk reaches the client before
				// the streams are closed.
				out.flush();
			}
			catch (IOException ie) {
				// 客户端取消下载时，继续写入数据会抛出此类异常
				ie.printStackTrace();
			}
		}
		catch (Exception e) {
			// Failures while opening the streams or the file are printed and not rethrown, so the
			// caller treats the request as finished.
			e.printStackTrace();
		}
		finally {
			// Closed in order from the buffer, to the servlet stream, to the file. Close errors
			// are ignored so that one failed close does not stop the others.
			if (out != null)
				try {
					out.close();
				}
				catch (IOException e) {

				}
			if (os != null)
				try {
					os.close();
				}
				catch (IOException e) {

				}
			if (raf != null)
				try {
					raf.close();
				}
				catch (IOException e) {

				}
		}
	}

	/*
	 * 文件后缀与mimeType的对应表
	 * */
	private final String contentTypes = ".css=text/css;.m3u=audio/mpegurl;.cdf=application/x-netcdf;.ptn=application/x-ptn;"
			+ ".asf=video/x-ms-asf;.acp=audio/x-mei-aac;.x_b=application/x-x_b;.gbr=application/x-gbr;"
			+ ".asa=text/asa;.lbm=application/x-lbm;.ra=audio/vnd.rn-realaudio;.mp2v=video/mpeg;.hgl=application/x-hgl;.lavs=audio/x-liquid-secure;.xpl=audio/scpls;.slk=drawing/x-slk;.m4e=video/mpeg4;.asx=video/x-ms-asf;.au=audio/basic;.x_t=application/x-x_t;.gcd=application/x-gcd;.etd=application/x-ebx;.mpga=audio/rn-mpeg;.wma=audio/x-ms-wma;.dwf=Model/vnd.dwf;.asp=text/asp;.xfdf=application/vnd.adobe.xfdf;.rmvb=application/vnd.rn-realmedia-vbr;.csi=application/x-csi;.dwg=application/x-dwg;.wmf=application/x-wmf;.rt=text/vnd.rn-realtext;.dgn=application/x-dgn;.ai=application/postscript;.wmd=application/x-ms-wmd;.rv=video/vnd.rn-realvideo;.iii=application/x-iphone;.m2v=video/x-mpeg;.pcx=application/x-pcx;"
			+ "*=application/octet-stream;.wml=text/vnd.wap.wml;.snd=audio/basic;.wmv=video/x-ms-wmv;.xql=text/xml;.prt=application/x-prt;.smi=application/smil;.wmz=application/x-ms-wmz;.smk=application/x-smk;.mdb=application/msaccess;.wmx=video/x-ms-wmx;.rm=application/vnd.rn-realmedia;.pci=application/x-pci;.pcl=application/x-pcl;.dxb=application/x-dxb;.323=text/h323;.rp=image/vnd.rn-realpix;.dxf=application/x-dxf;.m1v=video/x-mpeg;.midi=audio/mid;.c90=application/x-c90;.cut=application/x-cut;.prf=application/pics-rules;.mpeg=video/mpg;.xsd=text/xml;.prn=application/x-prn;.tsd=text/xml;.rjt=application/vnd.rn-realsystem-rjt;.rjs=application/vnd.rn-realsystem-rjs;.r3t=text/vnd.rn-realtext3d;.cer=application/x-x509-ca-cert;.cg4=application/x-g4;.ltr=application/x-ltr;.der=application/x-x509-ca-cert;.igs=application/x-igs;.edn=application/vnd.adobe.edn;.pc5=application/x-pc5;.rle=application/x-rle;.ps=application/x-ps;.pr=application/x-pr;.rlc=application/x-rlc;.cel=application/x-cel;.wkq=application/x-wkq;.slb=application/x-slb;.avi=video/avi;.sld=application/x-sld;.lar=application/x-laplayer-reg;.xsl=text/xml;.torrent=application/x-bittorrent;.ppt=application/vnd.ms-powerpoint;.wks=application/x-wks;.pps=application/vnd.ms-powerpoint;.cdr=application/x-cdr;.latex=application/x-latex;.mxp=application/x-mmxp;.pl=application/x-perl;.301=application/x-301;.wr1=application/x-wr1;.sat=application/x-sat;.dll=application/x-msdownload;.ppm=application/x-ppm;.epi=application/x-epi;.mpv2=video/mpeg;.xlw=application/x-xlw;.xhtml=text/html;.sam=application/x-sam;.wpg=application/x-wpg;.xls=application/vnd.ms-excel;.wpl=application/vnd.ms-wpl;.rmf=application/vnd.adobe.rmf;.ppa=application/vnd.ms-powerpoint;.eps=application/x-ps;.wbmp=image/vnd.wap.wbmp;.mi=application/x-mi;.spp=text/xml;.pot=application/vnd.ms-powerpoint;.spl=application/futuresplash;.vml=text/xml;.la1=audio/x-liquid-file;.cgm=application/x-cgm;.ws2=application/x-ws;.img=application/x-img;.fdf=application/vnd.fdf;.rmi=audio/mid;.rmj=application/vnd.rn-realsystem-rmj;.rmm=audio/x-pn-realaudio;.xml=text/xml;.rmp=application/vnd.rn-rn_music_package;.rms=application/vnd.rn-realmedia-secure;.rmx=application/vnd.rn-realsystem-rmx;.p10=application/pkcs10;.xquery=text/xml;.wp6=application/x-wp6;.p12=application/x-pkcs12;.png=image/png;.jpg=image/jpeg;.jpe=image/jpeg;.rsml=application/vnd.rn-rsml;.frm=application/x-frm;.aiff=audio/aiff;.aifc=audio/aiff;.wav=audio/wav;.rnx=application/vnd.rn-realplayer;.gif=image/gif;.cit=application/x-cit;.spc=application/x-pkcs7-certificates;.wq1=application/x-wq1;.mac=application/x-mac;.IVF=video/x-ivf;.ls=application/x-javascript;.top=drawing/x-top;.man=application/x-troff-man;.sor=text/plain;.plt=application/x-plt;.wpd=application/x-wpd;.gl2=application/x-gl2;.pls=audio/scpls;.fax=image/fax;.c4t=application/x-c4t;.sol=text/plain;.wb1=application/x-wb1;.wb2=application/x-wb2;.vpg=application/x-vpeg005;.wb3=application/x-wb3;.dib=application/x-dib;.doc=application/msword;.pko=application/vnd.ms-pki.pko;.html=text/html;.rpm=audio/x-pn-realaudio-plugin;.bot=application/x-bot;.sty=application/x-sty;.js=application/x-javascript;.dot=application/msword;.txt=text/plain;.tif=image/tiff;.ras=application/x-ras;.rat=application/rat-file;.mps=video/x-mpeg;.mpt=application/vnd.ms-project;.plg=text/html;.mpv=video/mpg;.ram=audio/x-pn-realaudio;.mpw=application/vnd.ms-project;.mpx=application/vnd.ms-project;.a11=application/x-a11;.nrf=application/x-nrf;.smil=application/smil;.hpl=application/x-hpl;.movie=video/x-sgi-movie;.hpg=application/x-hpgl;.svg=text/xml;.sdp=application/sdp;.uls=text/iuls;.sdw=application/x-sdw;.wm=video/x-ms-wm;.bmp=application/x-bmp;.lmsff=audio/x-la-lms;.mml=text/xml;.hmr=application/x-hmr;.tld=text/xml;.ws=application/x-ws;.vsw=application/vnd.visio;.vsx=application/vnd.visio;.vss=application/vnd.visio;.vst=application/vnd.visio;.wax=audio/x-ms-wax;.cml=text/xml;.mns=audio/x-musicnet-stream;.jpeg=image/jpeg;.eml=message/rfc822;.cmp=application/x-cmp;.emf=application/x-emf;.mp1=audio/mp1;.mp2=audio/mp2;.mp3=audio/mp3;.ssm=application/streamingmedia;.mp4=video/mp4;.mpp=application/vnd.ms-project;.xq=text/xml;.cmx=application/x-cmx;.anv=application/x-anv;.xslt=text/xml;.sst=application/vnd.ms-pki.certstore;.vsd=application/vnd.visio;.mnd=audio/x-musicnet-download;.mpg=video/mpg;.wsc=text/scriptlet;.gp4=application/x-gp4;.mpe=video/x-mpeg;.mpd=application/vnd.ms-project;.ins=application/x-internet-signup;.mpa=video/x-mpg;.wrk=application/x-wrk;.wri=application/x-wri;.vcf=text/x-vcard;.ent=text/xml;.odc=text/x-ms-odc;.mhtml=message/rfc822;.rtf=application/msword;.jsp=text/html;.stm=text/html;.pic=application/x-pic;.001=application/x-001;.jfif=image/jpeg;.stl=application/vnd.ms-pki.stl;.906=application/x-906;.p7r=application/x-pkcs7-certreqresp;.exe=application/x-msdownload;.p7s=application/pkcs7-signature;.907=drawing/907;.rec=application/vnd.rn-recording;.p7m=application/pkcs7-mime;.red=application/x-red;.iff=application/x-iff;.pgl=application/x-pgl;.vdx=application/vnd.visio;.tg4=application/x-tg4;.dcx=application/x-dcx;.p7b=application/x-pkcs7-certificates;.vda=application/x-vda;.mtx=text/xml;.p7c=application/pkcs7-mime;.cot=application/x-cot;.xdr=text/xml;.xdp=application/vnd.adobe.xdp;.fo=text/xml;.mfp=application/x-shockwave-flash;.sit=application/x-stuffit;.ig4=application/x-g4;.uin=application/x-icq;.wiz=application/msword;.rdf=text/xml;.htm=text/html;.dtd=text/xml;.dbm=application/x-dbm;.htx=text/html;.wk3=application/x-wk3;.wk4=application/x-wk4;.dbx=application/x-dbx;.out=application/x-out;.htt=text/webviewhtml;.tiff=image/tiff;.hta=application/hta;.dcd=text/xml;.class=java/*;.tdf=application/x-tdf;.g4=application/x-g4;.pfx=application/x-pkcs12;.vxml=text/xml;.htc=text/x-component;.vtx=application/vnd.visio;.xfd=application/vnd.adobe.xfd;.aif=audio/aiff;.cat=application/vnd.ms-pki.seccat;.math=text/xml;.nws=message/rfc822;.cal=application/x-cals;.mid=audio/mid;.ico=image/x-icon;.tga=application/x-tga;.dbf=application/x-dbf;.fif=application/fractals;.mht=message/rfc822;.net=image/pnetvue;.swf=application/x-shockwave-flash;.mocha=application/x-javascript;.wsdl=text/xml;.pwz=application/vnd.ms-powerpoint;.crl=application/pkix-crl;.pdf=application/pdf;.icb=application/x-icb;.wvx=video/x-ms-wvx;.hqx=application/mac-binhex40;.mil=application/x-mil;.xwd=application/x-xwd;.biz=text/xml;.awf=application/vnd.adobe.workflow;.java=java/*;.hrf=application/x-hrf;.rgb=application/x-rgb;.drw=application/x-drw;.crt=application/x-x509-ca-cert;.isp=application/x-internet-signup;.pdx=application/vnd.adobe.pdx";

}

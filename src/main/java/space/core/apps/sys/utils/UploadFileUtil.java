/*
 * Builds the storage paths for uploads. Module uploads go under /web/upload/modules and are
 * grouped by year, month and day. CMS uploads and thumbnails are grouped by year and month.
 * Per-document CMS trees go under /WEB-INF/cms, and their middle segments come from characters of
 * the document id. getCMSUploadFilePath turns an id into its root, and the getCMS*Path helpers
 * derive fixed subpaths from that root, each building on the one before.
 */
package space.core.apps.sys.utils;

import space.core.apps.common.WebApp;
import space.core.common.utils.AESUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;

public class UploadFileUtil {

	/** 获得上传文件目录 */
	public static String getUploadFilePath(WebApp app, String fileType) {
		// Fails fast with NullPointerException when the app, its getMk() result or the getWjml()
		// value is missing, because no path can be built without that directory value.
		if (app == null || app.getMk() == null || StringUtil.isNull(app.getMk().getWjml())) {
			throw new NullPointerException("模块文件目录为空，请检查");
		}
		StringBuilder picPath = new StringBuilder();
		picPath.append("/web/upload/modules/").append(app.getMk().getWjml());
		// fileType is appended straight after the directory value with no slash, so a caller
		// wanting its own segment passes a leading slash: "/img" gives
		// .../modules/<dir>/img/<year>/<month>/<day>/.
		picPath.append(fileType).append("/");
		picPath.append(DateTimeUtil.getYear()).append("/").append(DateTimeUtil.getMonth()).append("/")
				.append(DateTimeUtil.getDay()).append("/");
		return picPath.toString();
	}
	
	/** 获得CMS上传文件目录 */
	public static String getUploadCMSFilePath(String idcard) {
		StringBuilder picPath = new StringBuilder();
		picPath.append("/web/upload/cms/");
		// Year and month are joined with no separator between them, and idcard becomes a separate
		// segment below.
		picPath.append(DateTimeUtil.getYear()).append(DateTimeUtil.getMonth()).append("/").append(idcard).append("/");
		return picPath.toString();
	}
	
	/** 获得CMS缩略图上传目录 */
	public static String getUploadCMSThumbnailFilePath() {
		StringBuilder picPath = new StringBuilder();
		picPath.append("/web/upload/cms_thumbnail/");
		picPath.append(DateTimeUtil.getYear()).append(DateTimeUtil.getMonth()).append("/");
		return picPath.toString();
	}
	
	/** 获得上传文件目录 */
	public static String getUploadFilePath(String fileType) {
		StringBuilder picPath = new StringBuilder();
		// Unlike the module variant, this path ends with a segment from
		// StringUtil.getNonceString16 below the day.
		picPath.append("/web/upload/modules/sys/improt/");
		picPath.append(fileType).append("/");
		picPath.append(DateTimeUtil.getYear()).append("/").append(DateTimeUtil.getMonth()).append("/")
				.append(DateTimeUtil.getDay()).append("/").append(StringUtil.getNonceString16())
				.append("/");
		return picPath.toString();
	}
	
	public static String getCMSId(Long personId) { // 文档ID
		return personId + StringUtil.getNonceStr(32);
	}
	
	public static String getNewFileName() {
		return DateTimeUtil.getNowDateTime() + "_" + StringUtil.getNonceStr(8);
	}
	
	/** 取cmsId中每第4个字符组成目录名 */
	private static String getCmsIdDirectory(String cmsId) {
		StringBuilder ymdBuilder = new StringBuilder();
		// Keeps the characters at indices 3, 7, 11 and so on, so "ABCDEFGHIJKLMNOPQRSTUVWX" gives
		// "DHLPTX".
		for (int i = 0; i < cmsId.length(); i++) {
			if ((i + 1) % 4 == 0) {
				ymdBuilder.append(cmsId.substring(i, i + 1));
			}
		}
		return ymdBuilder.toString();
	}
	
	
	/** 获得上传文件目录 */
	public static String getCMSUploadFilePath(String cmsId) throws Exception {
		String firstStr = "";
		String lastStr = "";
		String cmsIdDirectory = getCmsIdDirectory(cmsId);
		// The picked characters supply a four-character and a two-character level, and the tail of
		// cmsId stands in when too few were picked. A 24-character id gives DHLP and TX. An id of
		// 4 to 15 characters uses its own last four and last two. Under 4 characters nothing is
		// picked, both levels stay empty and the path gets encrypted empty segments.
		if(StringUtil.notNull(cmsIdDirectory)) {
			if(cmsIdDirectory.length() >= 4) {
				firstStr = cmsIdDirectory.substring(0, 4);
			} else {
				firstStr = cmsId.substring(cmsId.length() - 4);
			}
			if(cmsIdDirectory.length() >= 6) {
				lastStr = cmsIdDirectory.substring(4, 6);
			} else {
				lastStr = cmsId.substring(cmsId.length() - 2);
			}
		}
		StringBuilder picPath = new StringBuilder();
		picPath.append("/WEB-INF/cms/");
		picPath.append(AESUtil.encrypt("ctcode")).append("/").append(AESUtil.encrypt(firstStr)).append("/").append(AESUtil.encrypt(lastStr)).append("/");
		picPath.append(cmsId).append("/");
		return picPath.toString();
	}
	

	/** 获得上传文件F目录 */
	public static String getCMSFDirPath(String cmsPath) throws Exception {
		// cmsPath must end with a slash, as getCMSUploadFilePath's result does; details, data/,
		// data/Files/ and data/_F all sit below this F/ directory.
		return cmsPath + "F/";
	}

	/** 获得文档详情文件路径 */
	public static String getCMSDetailsFilePath(String cmsPath) throws Exception {
		return getCMSFDirPath(cmsPath) + "details";
	}

	/** 获得上传文件data目录 */
	public static String getCMSDataDirPath(String cmsPath) throws Exception {
		return getCMSFDirPath(cmsPath) + "data/";
	}
	
	/** 获得上传文件Files目录 */
	public static String getCMSFilesDirPath(String cmsPath) throws Exception {
		return getCMSDataDirPath(cmsPath) + "Files/";
	}

	/** 获得F文件路径 */
	public static String getCMSFFilePath(String cmsPath) throws Exception {
		return getCMSDataDirPath(cmsPath) + "_F";
	}

	/**
	 * Converts len from bytes into unit (B, K, M or G, any case) by dividing by powers of 1024. It
	 * returns false only when the result exceeds maxSize. For example, 3145728 bytes in M is 3.0,
	 * which fails a limit of 2 but passes a limit of 3. An unrecognised unit leaves the size at 0
	 * and always passes. A null unit, len or maxSize throws.
	 */
	public static boolean checkFileSize(Long len, Long maxSize, String unit) {
		double fileSize = 0;
		if ("B".equals(unit.toUpperCase())) {
			fileSize = (double) len;
		} else if ("K".equals(unit.toUpperCase())) {
			fileSize = (double) len / 1024;
		} else if ("M".equals(unit.toUpperCase())) {
			fileSize = (double) len / (1024 * 1024);
		} else if ("G".equals(unit.toUpperCase())) {
			fileSize = (double) len / (1024 * 1024 * 1024);
		}
		if (fileSize > maxSize) {
			return false;
		}
		return true;
	}

}

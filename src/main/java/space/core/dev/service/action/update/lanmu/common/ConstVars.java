/*
 * Fixed values for lanmu update packaging: the most lanmus allowed in one package, the directory
 * and relative path the package files go to, the detail file's name and the key it is stored
 * under, and the keys for each lanmu entry.
 */
package space.core.dev.service.action.update.lanmu.common;

public class ConstVars {
	
	public final static int LANMU_UPDATE_MAXIMUM_NUMBER = 2048; //最大更新数量
	
	// 打包数据更新包路径目录
	public final static String LANMU_PACKAGING_CATALOG = "/main/dev/updatePackage/lanmu/";
	
	// 打包数据更新包 得到当前更新包内栏目数据、SQL操作语句及其他更新信息文件的相对路径
	public final static String LANMU_PACKAGING_UPDATE_DETAIL_FILE_PATH = "/lanmu/";
	
	// 栏目更新明细表文件名称
	public final static String LANMU_PACKAGING_UPDATE_DETAIL_FILE_NAME = "LanmuDataDetail.json";
	
	// 栏目更新明细表文件Key
	public final static String LANMU_PACKAGING_UPDATE_DETAIL_FILE_KEY = "LanmuDataDetailFile";
	
	// UpdatePackageBean data Map SQL Key
	public final static String UPDATE_NEW_SQL = "updateNewSql";
	
	/**
	 * The toString() of each constant is used as a key in the per-lanmu maps that are written to
	 * the detail JSON.
	 */
	public enum lanmuUpdateMapKey{
		LANMU_CODE, PAGE_CODE, MODULE_CODE, LANMU_NAME
	}

	
}

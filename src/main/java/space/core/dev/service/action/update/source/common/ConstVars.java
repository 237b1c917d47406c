/*
 * Key names used in the maps built when source files are packaged, one per file attribute: id,
 * project, path, name, size, directory flag and times. An enum names the kinds of data a source
 * update carries.
 */
package space.core.dev.service.action.update.source.common;

public class ConstVars {
	public static final String SOURCES_PACKAGING_KEY_FILEID = "fileid";
	public static final String SOURCES_PACKAGING_KEY_PROJECTID = "projectid";
	public static final String SOURCES_PACKAGING_KEY_PATH = "path";
	public static final String SOURCES_PACKAGING_KEY_NAME = "name";
	public static final String SOURCES_PACKAGING_KEY_SIZE = "size";
	public static final String SOURCES_PACKAGING_KEY_ISDIRECTORY = "isDirectory";
	public static final String SOURCES_PACKAGING_KEY_FILECREATETIME = "fileCreateTime";
	public static final String SOURCES_PACKAGING_KEY_CREATETIME = "createTime";
	public enum updateDataType{
		SOURCES,
		UPDATEZIPNAME,
		;
	}
}

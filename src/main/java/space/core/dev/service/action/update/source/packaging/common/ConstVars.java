package space.core.dev.service.action.update.source.packaging.common;

/**
 * @description 常量
 * @remark
 */
public class ConstVars {

    /** 资源打包文件存放目录 */
    public static final String SOURCES_FILE_PACKAGING_CATALOG = "/main/dev/updatePackage/source/";

    /** 资源文件树结构备份文件路径 */
    public static final String SOURCES_FILE_TREE_CATALOG = "/main/dev/source/tree/";

}

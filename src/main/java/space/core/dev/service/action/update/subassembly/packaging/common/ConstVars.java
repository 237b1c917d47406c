/*
 * Defines one shared constant, the directory path where component packaging material is saved.
 */
package space.core.dev.service.action.update.subassembly.packaging.common;

public class ConstVars {

    /**
     * 组件打包资料保存目录
     */
    public static final String SUBASSEMBLY_PACKAGING_CATALOG = "/main/dev/updatePackage/subassembly/";
}

/*
 * Handles the follow-up actions for an application-column update record that has already been
 * applied. recall hands the record to the shared unpack utility under the LANMU update type, and
 * repeatUpdateByUR runs the stored update statement again.
 */
package space.core.dev.service.action.update.lanmu.unpack;

import base.pojo.UpdateRecord;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.core.common.utils.GsonUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UnpackManageUtil;

public class LanmuManage {
    /**
     * 根据更新包记录对应的更新内容进行回滚
     * @param ur
     * @throws Exception 
     */
    public static void recall(GeneralDBAccess gdba,HttpServletRequest request,UpdateRecord ur) throws Exception {
        UnpackManageUtil.recall(gdba,request,ur,ConstVars.updateType.LANMU);
    }

    /**
     * 根据更新记录的sql命令重新操作数据库
     * @param ur
     * @throws Exception 
     */
    public static void repeatUpdateByUR(GeneralDBAccess gdba,HttpServletRequest request,UpdateRecord ur) throws Exception {
        // The attach field holds the JSON map that LanmuUnpack.updateLanmu writes for each entry,
        // and "updateNewSql" is always set there to the package's UPDATE script. A replay
        // therefore runs that UPDATE script even when the record first came from the insert
        // branch.
        Map<String, String> sqlMap = GsonUtil.jsonToMapString(ur.getAttach());
        String updateSql = sqlMap.get("updateNewSql");
        gdba.modify(new SqlCommandImpl(updateSql));
    }
}

/*
 * Manages update packages in the update_zips table: it registers an uploaded zip, checks that a
 * record and its file exist, and changes a record's status with a log entry. Registration reads
 * the update type from the file name and rebuilds the zip password through UpdateUtil. It then
 * extracts only files/detailedList.txt into the temp directory and takes the package description
 * from that JSON. The class also builds the client upload URL and maps a stored type description
 * back to its enum.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.UpdateZips;

import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.common.bean.UpdatePathBean;

public class UpdateZipUtil {


    /**
     * 更新压缩包状态
     */
    public static void updateUpdateZipStatus(GeneralDBAccess gdba, HttpServletRequest request, Long uzId, ConstVars.updateStatusCode usCode) throws Exception {
        String sql = "UPDATE `update_zips` SET `uscode` = :scode WHERE (`uzipid` = :uzid)";
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        // Anything other than exactly one modified row, such as an unknown id, throws before the
        // log entry is written. A status log line is therefore added only when one row changed.
        sqlCmd.setString("scode",usCode.getCode())
                .setString("uzid",uzId);
        int modify = gdba.modify(sqlCmd);
        if (modify != 1){
            throw new SpaceRuntimeException("更新压缩包状态失败");
        }
        // 记录日志
        UpdateLogUtil.addUpdateRecordLog(gdba, request, uzId, new StringBuilder("更新包状态变更为：").append(usCode.getDesc()).toString(), null);

    }


    /**
     * Zip 是否存在
     * @param uzipId -  uzipid (updateZips Id)
     */
    public static boolean isZipExist(GeneralDBAccess gdba, String uzipId) throws Exception {
        String sql = " SELECT count(*) as 'count' FROM update_zips where uzipid = :uzipid ";
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        sqlCmd.setString("uzipid", uzipId);
        // True only when exactly one row matches; zero matches, or more than one, give false.
        return ("1").equals(gdba.selectAsMap(sqlCmd).get("count").toString());
    }


    /**
     * 校验文件 UpdateZip 对象（验证 zid 、 文件是否存在）
     */
    public static void validationUZ(GeneralDBAccess gdba, UpdateZips uz, String uzipId) throws Exception {
        if (StringUtil.isNull(uzipId)) {
            throw new SpaceRuntimeException("zid cannot be null");
        }
        // A non-numeric id and a failing lookup both surface as the same "zid 无效" error; the
        // caught exception is not kept.
        try {
            uz.setUzipid(Long.valueOf(uzipId));
            gdba.selectById(uz);
        } catch (Exception e) {
            throw new SpaceRuntimeException("zid 无效");
        }

        // The path comes from the row just loaded, so the existence check runs against what the
        // database records, not against caller input.
        File f = new File(uz.getFilepath());
        if (!FileUtil.fileExist(f)) {
            throw new SpaceRuntimeException("文件不存在或已被删除");
        }
    }


    /**
     * 添加 UpdateZip 文件 到 update_zips 表中
     *
     * @param fileName - 文件名
     * @param fileAbsolutePath - 文件绝对路径
     */
    public static void addUZ(GeneralDBAccess gdba, String uName, String ip, UpdatePathBean upb, String fileName, String fileAbsolutePath) throws Exception {
        // 获取压缩包更新类型 updateType
        ConstVars.updateType ut = UpdateUtil.getUpdateTypeByFileName(fileName);
        // 压缩包内 detailedList 文件路径
        String detailedListFilePath = "/files/detailedList.txt";
        // Only files/detailedList.txt is extracted, with the leading slash stripped for the entry
        // name. It is opened with the password rebuilt from the type and file name. Any failure, a
        // wrong password included, is reported as the list file being missing.
        try {
            // 解压缩 到 upb.getTempDirectory() 目录下
            ZipUtil.unzipTargetFile(fileAbsolutePath, detailedListFilePath.substring(1), upb.getTempDirectory(), UpdateUtil.getPackagingZipPassword(ut, fileName));
        } catch (Exception e) {
            throw new SpaceRuntimeException("detailedList.txt 文件不存在");
        }
        // 获取 文件中内容
        UpdatePackageBean updatePackageBean = getUpdatePackageBean(upb.getTempDirectory() + detailedListFilePath);

        // New records start in NOT_UPDATE. The type column stores the type's description, which
        // updateTypeDescToEnum maps back to the enum.
        UpdateZips uz = new UpdateZips();
        uz.setUscode(ConstVars.updateStatusCode.NOT_UPDATE.getCode());
        uz.setUname(uName);
        uz.setIp(ip);
        uz.setType(ut.getDesc());
        uz.setDesc(updatePackageBean.getDesc());
        uz.setFilename(fileName);
        uz.setFilepath(fileAbsolutePath);
        uz.setCatalog(upb.getRootDirectory());
        uz.setPackageCatalog(upb.getPackageDirectory());
        uz.setBackupCatalog(upb.getBackupDirectory());
        uz.setTempCatalog(upb.getTempDirectory());
        uz.setCreateTime(DateTimeUtil.getNowTimestamp());
        // 添加记录 到 update_zips 表
        gdba.insertByBean(uz);
    }


    /**
     * 获取 UpdatePackageBean
     *
     * @param detailedListFileAbsolutePath - detailedList 文件绝对路径
     */
    private static UpdatePackageBean getUpdatePackageBean(String detailedListFileAbsolutePath) throws Exception {
        // 读取文件
        String content = FileUtil.readFile(detailedListFileAbsolutePath);
        //转换成UpdatePackageBean对象
        UpdatePackageBean upb = new Gson().fromJson(content, UpdatePackageBean.class);
        return upb;
    }



    /**
     * 生成客户端上传文件 URL
     */
    public static String generateUploadZipURL(Map<String, String> signMap, String sign){
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("/devService?action=uploadZipSbumit");
        // Appends every entry except action and sign_type as key=value, values as they are, in
        // signMap's iteration order, then sign last. For example, {a=1, action=x} with sign s
        // gives /devService?action=uploadZipSbumit&a=1&sign=s.
        for (String key:signMap.keySet()){
            if (key.equals("action") || key.equals("sign_type")){ //action 已存在
                continue;
            }
            urlBuilder.append("&").append(key).append("=").append(signMap.get(key));
        }
        urlBuilder.append("&sign=").append(sign);
        return urlBuilder.toString();
    }

    /**
     * 更新类别 String 转 Enum
     * @param updateTypeDesc - 更新类别 String
     */
    public static ConstVars.updateType updateTypeDescToEnum(String updateTypeDesc) throws SpaceRuntimeException {
        // Linear scan comparing descriptions exactly. A null argument matches nothing and falls
        // through to the exception.
        for (ConstVars.updateType u:ConstVars.updateType.values()){
            if (u.getDesc().equals(updateTypeDesc)){
                return u;
            }
        }
        throw new SpaceRuntimeException(new StringBuilder().append(updateTypeDesc).append("类别不存在").toString());
    }
}

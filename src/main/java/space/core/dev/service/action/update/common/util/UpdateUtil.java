/*
 * Builds the naming, password and directory conventions for update zip packages, and checks signed
 * update requests. A package name joins the date, the update type name and a random
 * eight-character string. The unzip password is derived from that same name, so the name must
 * reach the password methods unchanged. Request validation runs in a fixed order: an optional IP
 * whitelist check, then required sign, uname and nonce, a timestamp window, an MD5 signature over
 * all non-whitelisted parameters, and finally a one-time nonce check against a map shared by all
 * requests.
 */
package space.core.dev.service.action.update.common.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.DesUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.SignatureUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePathBean;

public class UpdateUtil {
    static Logger log = LogManager.getLogger(UpdateUtil.class);

    /**
     * DES 加密秘钥
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /**
     * 已使用的 nonce 及其 Timestamp
     */
    private static final Map<String, Long> USED_NONCE_MAP = new ConcurrentHashMap<>();


    /**
     * 获取压缩包文件名
     *
     * @param updateType  - 压缩包类型 Enum
     */
    public static String getPackagingZipFileName(ConstVars.updateType updateType) {
        // getUpdateTypeByFileName reads the type back by splitting on an underscore and requiring
        // exactly three pieces. This layout therefore round-trips only when the split character is
        // that underscore and neither the date nor the nonce contains one.
        String nonceStr = StringUtil.getNonceStr(8);
        String nowDate = DateTimeUtil.getNowDate("yyyyMMdd");
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder
                .append(nowDate).append(ConstVars.FILE_NAME_SPLIT_CHAR)
                .append(updateType.toString()).append(ConstVars.FILE_NAME_SPLIT_CHAR)
                .append(nonceStr).append(ConstVars.PACKAGING_FILE_SUFFIX);
        return fileNameBuilder.toString();
    }


    /**
     * 获取压缩包解压密码
     *
     * @param updateType  - 压缩包类型 Enum
     * @param zipFileName - 压缩包全名
     */
    public static String generatePackagingZipPassword(ConstVars.updateType updateType, String zipFileName) throws Exception {
        validationIsNull(updateType, zipFileName);
        if (!zipFileName.endsWith(ConstVars.PACKAGING_FILE_SUFFIX)) {
            throw new SpaceRuntimeException("压缩包必须是 Zip 类型的文件");
        }
        // Swaps the type name for the type's numeric code before encrypting. replace() rewrites
        // every occurrence of the type name in the string, not only the middle segment.
        String fileName = zipFileName.replace(updateType.toString(), String.valueOf(updateType.getCode()));
        // 使用 DES 加密算法压缩包全名加密
        String password = new DesUtil(DES_KEY).encrypt(fileName);
        return password;
    }

    /**
     * 获取压缩包解压密码
     *
     * @param updateType  - 压缩包类型 Enum
     * @param zipFileName - 压缩包全名
     */
    public static String getPackagingZipPassword(ConstVars.updateType updateType, String zipFileName) throws Exception {
        // Returns exactly what generatePackagingZipPassword returns; addUZ calls it under this
        // name when unzipping.
        return generatePackagingZipPassword(updateType, zipFileName);
    }

    /**
     * 获取当前日期文件夹以及相关的文件路径
     */
    public static UpdatePathBean getUpdatePathBean() {
        // 获取文件根目录
        StringBuilder rootDirectoryBuilder = new StringBuilder();
        // Every call yields a fresh root built from the base path, project name, environment,
        // /yyyy/MMdd/, HHmmss/ and a getNonceString16 segment. The random segment keeps two calls
        // within the same second apart.
        rootDirectoryBuilder
                .append(DevWebApp.devUpdateObject.getBasePath())
                .append(CommonVars.getProjectName()).append("/")
                .append(CommonVars.getProjectEnvironment().toString())
                .append(DateTimeUtil.getNowDate("/yyyy/MMdd/"))
                .append(DateTimeUtil.getNowDate("HHmmss/"))
                .append(StringUtil.getNonceString16()).append("/");
        String rootDirectory = rootDirectoryBuilder.toString();
        // 获取备份文件存放路径
        String backupDirectory = rootDirectory + ConstVars.FILE_UPDATE_BACKUP_CATALOG + "/";
        // 获取更新结果文件存放路径
        String updResult = rootDirectory + ConstVars.FILE_UPDATE_TEMP_CATALOG + "/";
        // 获取压缩包文件文件存放路径
        String updPackage = rootDirectory + ConstVars.FILE_UPDATE_PACKAGE_CATALOG + "/";
        return new UpdatePathBean(rootDirectory, backupDirectory,updPackage, updResult);
    }


    /**
     * 验证对象是否为 null
     */
    static void validationIsNull(Object... objects) throws NullPointerException {
        // Throws on the first argument that StringUtil.isNull flags; an empty varargs call passes.
        for (int i = 0; i < objects.length; i++) {
            if (StringUtil.isNull(objects[i])) {
                throw new NullPointerException("param is null");
            }
        }
    }


    /**
     * 验证请求参数是否符合要求
     */
    public static void validation(HttpServletRequest request, HttpServletResponse response) throws Exception {
        validation(request, response, null, true);
    }

    /**
     * 验证请求参数是否符合要求（不验证IP）
     */
    public static void validationAndNotValidationIp(HttpServletRequest request, HttpServletResponse response) throws Exception {
        validation(request, response, null, false);
    }

    /**
     * 验证请求参数是否符合要求
     *
     * @param whiteParamSet - 可不参与 sign  验签的 参数
     */
    public static void validation(HttpServletRequest request, HttpServletResponse response
            , Set<String> whiteParamSet, boolean validationIpFlag) throws Exception {
        // In the DEV environment every check below, including IP, signature and nonce, is skipped
        // and the method returns at once.
        if (space.core.common.ConstVars.projectEnvironment.DEV.toString().equals(CommonVars.getProjectEnvironment().toString())) {
            log.warn("Dev 更新工具：“当前为开发环境，不进行验签处理”");
            return;
        }
        String ip = request.getRemoteAddr();
        if (validationIpFlag) {
            // When validationIpFlag is false the remote address is never checked;
            // validationAndNotValidationIp takes that path.
            validationIP(ip);
        }
        response.setHeader("Access-Control-Allow-Origin", "*");
        String sign = request.getParameter(ConstVars.PARAM_SIGN);
        if (StringUtil.isNull(sign)) {
            throw new SpaceRuntimeException("缺少 sign");
        }
        String uname = request.getParameter(ConstVars.PARAM_UNAME);
        if (StringUtil.isNull(uname)) {
            throw new SpaceRuntimeException("缺少 uname");
        }
        String nonce = request.getParameter(ConstVars.PARAM_NONCE);
        if (StringUtil.isNull(nonce)) {
            throw new SpaceRuntimeException("缺少 nonce");
        }
        // 验证 Timestamp
        String timestamp = request.getParameter(ConstVars.PARAM_TIMESTAMP);
        // The timestamp is checked before the signature, so a missing or stale value fails here. A
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        validationTimestamp(timestamp);

        // Every request parameter goes into the map unless whitelisted, sign included. For a
        // repeated parameter getParameter yields only its first value.
        Map<String, String> dataMap = new HashMap<>();
        Enumeration<String> parItem = request.getParameterNames();
        while (parItem.hasMoreElements()) {
            String parmeter = parItem.nextElement();
            if (whiteParamSet != null && whiteParamSet.contains(parmeter)) {
                continue;
            }
            String value = request.getParameter(parmeter);
            dataMap.put(parmeter, value);
        }
        boolean md5SignatureValid = SignatureUtil.isMD5SignatureValid(dataMap, sign, DevWebApp.devUpdateObject.getToken());
        if (!md5SignatureValid) {
            throw new SpaceRuntimeException("签名错误");
        }
        // The nonce is recorded only after the signature passes, so a badly signed request does
        // not consume its nonce. The stored value is the client's timestamp, and validationNonce
        // measures entry age from it.
        validationNonce(nonce, Long.valueOf(timestamp));
    }


    /**
     * 验证 Ip 是否正确
     */
    static void validationIP(String ip) throws SpaceRuntimeException {
        List<String> ipWhiteList = DevWebApp.devUpdateObject.getIpWhiteList();
        // A "*" entry admits every address; otherwise the remote address must equal an entry
        // exactly.
        if (ipWhiteList.contains("*") || ipWhiteList.contains(ip)) {
            return;
        }
        throw new SpaceRuntimeException(new StringBuilder("request ip ").append(ip).append(" error").toString());
    }


    /**
     * 验证 Timestamp
     */
    static void validationTimestamp(String timestamp) throws SpaceRuntimeException {
        if (StringUtil.isNull(timestamp)) {
            throw new SpaceRuntimeException("缺少 Timestamp");
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Age is counted in whole minutes with truncation toward zero. A value 5 min 59 s old
        // gives 5 and passes, while 6 min gives 6 and fails. A value 30 s ahead gives 0 and
        // passes, and one a full minute ahead gives -1 and fails.
        Long s = (currentTimeMillis - Long.valueOf(timestamp)) / (1000 * 60);
        if (s >= 0 && s <= 5) {
            return;
        }
        throw new SpaceRuntimeException("链接已失效");
    }

    /**
     * 验证 nonce 是否已使用
     */
    private static void validationNonce(String nonce, long timestamp) throws SpaceRuntimeException {
        long currentTimeMillis = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = USED_NONCE_MAP.entrySet().iterator();
        while (iterator.hasNext()) {
            // Entries are purged on every call once their stored timestamp is at least six whole
            // minutes old. A purged nonce's timestamp is therefore already outside the window
            // validationTimestamp accepts.
            if ((currentTimeMillis - iterator.next().getValue()) / (1000 * 60) > 5) {
                iterator.remove();
            }
        }
        // putIfAbsent checks and records in one atomic step on the ConcurrentHashMap, so two
        // concurrent requests with the same nonce cannot both pass.
        if (USED_NONCE_MAP.putIfAbsent(nonce, timestamp) != null) {
            throw new SpaceRuntimeException("nonce 已使用");
        }
    }

    /**
     * 测试包 文件生成
     */
    public static void generateTestFileCatalog(UpdatePathBean updatePathBean) throws Exception {
        // The caller supplies the bean. The root is created first, then its three subfolders, and
        // a JSON desc.txt with result and current time is written into the root.
        FileUtil.makeDirectory(updatePathBean.getRootDirectory());

        FileUtil.makeDirectory(updatePathBean.getPackageDirectory());
        FileUtil.makeDirectory(updatePathBean.getBackupDirectory());
        FileUtil.makeDirectory(updatePathBean.getTempDirectory());

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("result", "success");
        dataMap.put("time", DateTimeUtil.getNowDate());
        FileUtil.writeFile(GsonUtil.toJson(dataMap), updatePathBean.getRootDirectory() + "/desc.txt");
    }


    /**
     * 压缩包 文件夹生成
     */
    public static UpdatePathBean generateZipFileCatalog()  {
    	// Unlike generateTestFileCatalog, this builds a new path bean itself. The caller must keep
    	// the returned bean to know where the fresh, randomly named folders are.
    	UpdatePathBean updatePathBean = UpdateUtil.getUpdatePathBean();

        FileUtil.makeDirectory(updatePathBean.getRootDirectory());

        FileUtil.makeDirectory(updatePathBean.getPackageDirectory());
        FileUtil.makeDirectory(updatePathBean.getBackupDirectory());
        FileUtil.makeDirectory(updatePathBean.getTempDirectory());
        return updatePathBean;
    }


    /**
     * 更新类别 String 转 Enum
     * @param str - 更新类别 String
     */
    public static ConstVars.updateType toUpdateTypeEnum(String str) throws Exception {
        try {
            // Matches the enum constant name exactly and case-sensitively; a null or unknown name
            // becomes a SpaceRuntimeException that names the input.
            return ConstVars.updateType.valueOf(str);
        } catch (Exception e) {
            throw new SpaceRuntimeException(new StringBuilder().append("更新类别 ").append(str).append(" 不存在").toString());
        }
    }


    /**
     * 根据压缩包文件名 获取更新类别 Enum
     */
    public static ConstVars.updateType getUpdateTypeByFileName(String fileName) throws Exception {
        // Requires exactly three underscore-separated parts and treats the middle one as the enum
        // constant name. For example, a name with a fourth underscore part is rejected before any
        // lookup.
        String[] fileNameAry = fileName.split("_");
        if (fileNameAry.length != 3) {
            throw new SpaceRuntimeException("压缩包文件名错误");
        }
        return UpdateUtil.toUpdateTypeEnum(fileNameAry[1]);
    }
}

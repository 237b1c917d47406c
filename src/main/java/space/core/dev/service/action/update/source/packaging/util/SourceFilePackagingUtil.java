/*
 * Builds the storage paths, the update descriptor and the file trees used when packaging resource
 * updates. Paths under the packaging and tree-backup catalogs get time-stamped folders, and
 * generateUpdateDesc writes the descriptor as UTF-8 JSON. getSearchFile scans a directory:
 * setFileAttrTree and subfileDirectory recurse through it, and screeningfile filters each entry by
 * rule and modification time and appends it to its parent's list. Directories with nothing kept
 * are pruned, while a shared CatalogFileAttr accumulates file and directory counts. getFileAttr
 * returns a flat list of matching files instead, and setFileAttrList with getParentCatalog builds
 * the same kind of tree from ProjectFile records.
 */
package space.core.dev.service.action.update.source.packaging.util;

import base.pojo.ProjectFile;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.source.bean.CatalogFileAttr;
import space.core.dev.service.action.update.source.bean.FileAttr;
import space.core.dev.util.FilterFileUtil;

/**
 * @description 文件打包工具类
 * @remark
 */
public class SourceFilePackagingUtil {
    /**
     * @description 获取更新文件存放目录
     * @return String
     * @remark
     */
    public static String getUpdateFileCatalog() {
        // The pattern yields nested year, month, day and hour-minute-second folders ending in "/",
        // so updates made within the same second share one catalog.
        String nowDate = DateTimeUtil.getNowDate("yyyy/MM/dd/HHmmss/");
        return space.core.dev.service.action.update.source.packaging.common.ConstVars.SOURCES_FILE_PACKAGING_CATALOG
               + nowDate;
    }

    /**
     * @description 获取树结构文件
     * @return String
     * @remark
     */
    public static String getSoucesTreePaht(Long personId) {
        // The backup name is made of the date folders, the 8-character string from
        // StringUtil.getNonceStr, the split character, a compact timestamp and the person id, and
        // it ends in ".json".
        String nowDate = DateTimeUtil.getNowDate("yyyy/MM/dd/HHmmss/");
        String nonceStr = StringUtil.getNonceStr(8);
        String nowDate1 = DateTimeUtil.getNowDate("yyyyMMddHHmmss");
        StringBuffer soucesTreePathBuffer = new StringBuffer(
                space.core.dev.service.action.update.source.packaging.common.ConstVars.SOURCES_FILE_TREE_CATALOG);
        // Here ConstVars is the imported update.common class, not the packaging.common class whose
        // catalog constants are written out in full above.
        soucesTreePathBuffer.append(nowDate)
                            .append(nonceStr)
                            .append(ConstVars.FILE_NAME_SPLIT_CHAR)
                            .append(nowDate1)
                            .append(personId)
                            .append(".json");
        return soucesTreePathBuffer.toString();
    }

    /**
     * @description 生成更新配置文件
     * @param filePath
     * @param userId
     * @param userName
     * @param updateDesc
     * @param projectFileList
     * @param updateZipFileName
     * @throws Exception
     * @remark
     */
    public static void generateUpdateDesc(String filePath, String userId, String userName, String updateDesc,
                                          List<Map<String, Object>> projectFileList,
                                          String updateZipFileName) throws Exception {
        // The package type comes from update.common ConstVars, while the two data keys below come
        // from a third class, source.common ConstVars.
        UpdatePackageBean ub = new UpdatePackageBean(ConstVars.updateType.SOURCES.toString());
        ub.setDateTime(DateTimeUtil.getNowDateAsString());
        ub.setUserId(userId);
        ub.setUserName(userName);
        ub.setDesc(updateDesc);
        ub.setProjectName(CommonVars.getProjectName());
        // The data map holds two entries: the project file list under the SOURCES key and the zip
        // file name under the UPDATEZIPNAME key.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(space.core.dev.service.action.update.source.common.ConstVars.updateDataType.SOURCES.toString(),
                    projectFileList);
        dataMap.put(space.core.dev.service.action.update.source.common.ConstVars.updateDataType.UPDATEZIPNAME.toString(),
                    updateZipFileName);
        ub.setData(dataMap);
        FileUtil.writeFile(GsonUtil.toJson(ub), filePath, "utf-8");
    }


    /**
     * 检索文件
     * @param rootPath 更目录
     * @param filterRuleList 过滤规则
     * @return
     * @throws Exception
     */
    public static CatalogFileAttr getSearchFile(String rootPath, List<String> filterRuleList) throws Exception {
        // Empty strings stand for "no bound"; the next overload leaves a bound null unless
        // StringUtil.notNull accepts its string.
        return getSearchFile(rootPath, filterRuleList, "", "");
    }
    
    /**
     * 检索文件
     * @param rootPath 更目录
     * @param filterRuleList 过滤规则
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws Exception
     */
    public static CatalogFileAttr getSearchFile(String rootPath, List<String> filterRuleList,
                                                String startTime, String endTime) throws Exception {
        Date start = null;
        Date end = null;
        if(StringUtil.notNull(startTime)) {
            start = DateTimeUtil.formatStrToDate(startTime);
        }
        
        if(StringUtil.notNull(endTime)) {
            end = DateTimeUtil.formatStrToDate(endTime);
        }
        return getSearchFile(rootPath, filterRuleList, start, end);
    }
    
    /**
     * 检索文件
     * @param rootPath 更目录
     * @param filterRuleList 过滤规则
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws Exception
     */
    public static CatalogFileAttr getSearchFile(String rootPath, List<String> filterRuleList,
                                                Date startTime, Date endTime) throws Exception {
        CatalogFileAttr catalogFileAttr = new CatalogFileAttr();
        List<FileAttr> fileAttrList = new ArrayList<FileAttr>();
        // File and directory totals accumulate in catalogFileAttr during the recursion; the root
        // directory itself is never counted.
        setFileAttrTree(catalogFileAttr, fileAttrList, rootPath, filterRuleList, startTime, endTime);
        catalogFileAttr.setFileAttrList(fileAttrList);
        return catalogFileAttr;
    }
    
    /**
     * 动态生成树
     * @param catalogFileAttr 包含文件的数量信息信息
     * @param fileAttrList 文件信息
     * @param rootPath 更目录
     * @param filterRuleList 过滤规则
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @throws Exception
     */
    public static void setFileAttrTree(CatalogFileAttr catalogFileAttr, List<FileAttr> fileAttrList,
                                       String rootPath, List<String> filterRuleList, Date startTime,
                                       Date endTime) throws Exception {
        // An empty relative path means the root itself, which, when it is a directory, goes
        // straight on to subfileDirectory.
        setFileAttrTree(catalogFileAttr, fileAttrList, rootPath, "", filterRuleList, startTime, endTime);
    }
    
    /**
     * 动态生成树
     * @param catalogFileAttr 包含文件的数量信息信息
     * @param fileAttrList 文件信息
     * @param rootPath 更目录
     * @param path 文件或目录
     * @param filterRuleList 过滤规则
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @throws Exception
     */
    public static boolean setFileAttrTree(CatalogFileAttr catalogFileAttr, List<FileAttr> fileAttrList,
                                          String rootPath, String path, List<String> filterRuleList,
                                          Date startTime, Date endTime) throws Exception {
        // The root is normalised to end in "/" so that rootPath + path joins correctly and
        // subfileDirectory can strip the root from child paths.
        rootPath = rootPath.endsWith("/") ? rootPath : (rootPath + "/");
        // A file child arrives with its null children list, so this fresh local list only receives
        // a throwaway copy; the call just decides whether the file counts.
        if(fileAttrList == null) {
            fileAttrList = new ArrayList<FileAttr>();
        }
        
        // The return value tells the caller whether anything was kept: true for a file that passes
        // screeningfile (and is then counted), otherwise whatever subfileDirectory finds below the
        // directory.
        if(FileUtil.isFile(rootPath + path)) {
            FileAttr fileAttr = screeningfile(fileAttrList, rootPath, path, filterRuleList, startTime, endTime);
            if(fileAttr == null) {
                return false;
            }
            
            int fileTotal = (catalogFileAttr.getFileTotal() == null ? 0 : catalogFileAttr.getFileTotal()) + 1;
            catalogFileAttr.setFileTotal(fileTotal);
            return true;
        }
        
        return subfileDirectory(catalogFileAttr, fileAttrList, rootPath, path, filterRuleList, startTime, endTime);
    }
    
    /**
     * 检索子文件或目录
     * @param catalogFileAttr 包含文件的数量信息信息
     * @param fileAttrList 文件信息
     * @param rootPath 更目录
     * @param path 文件或目录
     * @param filterRuleList 过滤规则
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws Exception
     */
    public static boolean subfileDirectory(CatalogFileAttr catalogFileAttr, List<FileAttr> fileAttrList,
                                           String rootPath, String path, List<String> filterRuleList,
                                           Date startTime, Date endTime) throws Exception {
        rootPath = rootPath.endsWith("/") ? rootPath : (rootPath + "/");
        String filePath = rootPath + path;
        // A listing that StringUtil.isNull reports as empty returns false, so the caller drops
        // this directory's entry.
        File[] fileList = FileUtil.getFileList(filePath);
        if(StringUtil.isNull(fileList)) {
            return false;
        }
        
        // 如果子文件路径符合规则则为true，否则为false
        boolean flag = false;
        int index = fileAttrList.size();
        int subCatalogTotal = 0;
        for(File file : fileList) {
            // Stripping the root gives the relative path: root "/data/src/" and child
            // "/data/src/a/b.txt" give "a/b.txt". replace removes every occurrence of the root,
            // not just the prefix.
            String fileOrDirPath = file.getPath().replace(rootPath, "");
            // A passing child is appended to fileAttrList here, before its own subtree is scanned.
            FileAttr fileAttr = screeningfile(fileAttrList, rootPath, fileOrDirPath, filterRuleList, startTime,
                                              endTime);
            if(fileAttr != null) {
                // For a file child this is normally true, since the same check has just passed.
                // For a directory it is false when nothing below matched, and the entry just
                // appended is then taken out again by List.remove(Object), which relies on
                // FileAttr equality.
                boolean isEmpty = setFileAttrTree(catalogFileAttr, fileAttr.getChildren(), rootPath, fileOrDirPath,
                                                  filterRuleList, startTime, endTime);
                if(!isEmpty) {
                    if(fileAttrList.size() != 0) {
                        fileAttrList.remove(fileAttr);
                    }
                } else {
                    // Only kept subdirectories add to the directory count, so a directory whose
                    // contents were all filtered out is not counted.
                    if(file.isDirectory()) {
                        ++subCatalogTotal;
                    }
                    flag = true;
                }
            }
        }
        
        if(!flag && fileAttrList.size() != 0) {
            fileAttrList.remove(index);
        }
        // Each level adds its own kept subdirectories to the shared total, so the final figure
        // covers the whole tree.
        int catalogTotal = (catalogFileAttr.getCatalogTotal() == null ? 0 : catalogFileAttr.getCatalogTotal()) +
                           subCatalogTotal;
        catalogFileAttr.setCatalogTotal(catalogTotal);
        return flag;
    }
    
    /**
     * 过滤筛选文件
     * @param fileAttrList
     * @param rootPath 更目录
     * @param path 文件或目录路径
     * @param filterRuleList 过滤集合
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws ParseException
     */
    public static FileAttr screeningfile(List<FileAttr> fileAttrList, String rootPath, String path,
                                         List<String> filterRuleList, Date startTime,
                                         Date endTime) throws ParseException {
        boolean verifyFileOrDir = verifyFileOrDir(rootPath, path, filterRuleList, startTime, endTime);
        if(!verifyFileOrDir) {
            return null;
        }
        
        String filePath = rootPath + path;
        File file = new File(filePath);
        // id and path are both the relative path and name is its last segment. parentId is the
        // relative parent: "a" for "a/b.txt", and null at the top level.
        FileAttr fileAttr = setFileAttr(path, file.getName(), path, file.length(), !file.isFile(),
                                        file.lastModified(), new File(path).getParent());
        // The entry is appended here so that subfileDirectory can remove it again if its subtree
        // turns out to be empty.
        fileAttrList.add(fileAttr);
        return fileAttr;
    }
    
    /**
     * 验证文件是否在时段内，以及是否符合过滤集合条件
     * @param rootPath file所在的更目录
     * @param path file相对于更目录的路径
     * @param filterRuleList 过滤集合
     * @param startTime 开始前
     * @param endTime 结束后
     * @return
     */
    public static boolean verifyFileOrDir(String rootPath, String path, List<String> filterRuleList, Date startTime,
                                          Date endTime) {
        String filePath = rootPath + path;
        File file = new File(filePath);
        // The time window applies only to files; directories pass it and are judged by the filter
        // rules alone, with empty ones pruned later in subfileDirectory.
        if(FileUtil.isFile(filePath) && !verifyPeriodTime(file.lastModified(), startTime, endTime)) {
            return false;
        }
        
        // The rules are matched against the relative path, not the full one.
        if(!FilterFileUtil.filterRules(filterRuleList, path)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * 验证是否符合过滤集合条件
     * @param rootPath file所在的更目录
     * @param path file相对于更目录的路径
     * @param filterRuleList 过滤集合
     * @return
     */
    public static boolean verifyFileOrDir(String rootPath, String path, List<String> filterRuleList) {
        // With both bounds null, verifyPeriodTime returns true, so only the filter rules decide.
        return verifyFileOrDir(rootPath, path, filterRuleList, null, null);
    }
    
    /**
     * 设置文件属性
     * @param name 文件名称
     * @param path 文件路径
     * @param size 文件大小
     * @param isDir 是否是目录
     * @param lastModiTime 最后修改时间
     * @return
     */
    public static FileAttr setFileAttr(String id, String name, String path, long size, boolean isDir,
                                       Long lastModiTime, String parentId) throws ParseException {
        FileAttr fileAttr = new FileAttr();
        fileAttr.setId(id);
        fileAttr.setName(name);
        fileAttr.setPath(path);
        // The size is stored in whatever form FileUtil.getFileSize returns; the raw byte count is
        // not kept.
        fileAttr.setSize(FileUtil.getFileSize(size));
        fileAttr.setIsDir(isDir);
        fileAttr.setFileLastModiTime(lastModiTime);
        fileAttr.setParentId(parentId);
        // Only directories get a children list. Files keep it null, which setFileAttrTree handles
        // by substituting a throwaway list.
        if(isDir) {
            fileAttr.setChildren(new ArrayList<FileAttr>());
        }
        return fileAttr;
    }
    
    /**
     * 验证时段
     * @param sourceTime
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean verifyPeriodTime(Long sourceTime, Date startTime, Date endTime) {
        // sourceTime must not be null here, because new Date(long) unboxes it.
        return verifyPeriodTime(new Date(sourceTime), startTime, endTime);
    }
    
    /**
     * 验证时段
     * @param sourceTime
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean verifyPeriodTime(Date sourceTime, Date startTime, Date endTime) {
        if(sourceTime == null) {
            return false;
        }
        
        // With both bounds open, every non-null time passes.
        if(startTime == null && endTime == null) {
            return true;
        }
        
        if(startTime != null && endTime != null) {
            // A window whose start is after its end matches nothing.
            if(startTime.getTime() > endTime.getTime()) {
                return false;
            }
            
            // Both bounds are exclusive: with start 1000 ms and end 2000 ms, 1500 passes while
            // 1000 and 2000 both fail.
            if(startTime.getTime() < sourceTime.getTime() && endTime.getTime() > sourceTime.getTime()) {
                return true;
            }
            
            return false;
        }
        
        // When only one bound is set, the time must lie strictly after the start or strictly
        // before the end.
        if(startTime != null && startTime.getTime() < sourceTime.getTime()) {
            return true;
        }
        
        if(endTime != null && endTime.getTime() > sourceTime.getTime()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 获取文件名
     * @param fileAttrList
     * @return
     * @throws Exception
     */
    public static List<String> getFileList(List<FileAttr> fileAttrList) throws Exception {
        // Only names are kept, so files with the same name in different folders show up as
        // repeated entries.
        List<String> fileList = new ArrayList<String>();
        for(FileAttr fileAttr : fileAttrList) {
            fileList.add(fileAttr.getName());
        }
        return fileList;
    }
    
    /**
     * 根据更目录将文件路径转换成文件属性集合
     * @param rootPath 更目录
     * @param paths 文件路径
     * @param filterRuleList 过滤集合
     * @return
     * @throws Exception
     */
    public static List<FileAttr> getFileAttrList(String rootPath, String[] paths,
                                                 List<String> filterRuleList) throws Exception {
        List<FileAttr> fileAttrList = new ArrayList<FileAttr>();
        for(String path : paths) {
            // Null or empty entries in paths are skipped.
            if(StringUtil.isNull(path)) {
                continue;
            }
            getFileAttr(rootPath, path, filterRuleList, fileAttrList);
        }
        return fileAttrList;
    }
    
    /**
     * 根据更目录将文件路径转换成文件属性集合
     * @param fileAttrList 文件属性集合
     * @param rootPath 更目录
     * @param path 文件路径
     * @throws Exception
     */
    public static void getFileAttr(String rootPath, String path, List<String> filterRuleList,
                                   List<FileAttr> fileAttrList) throws Exception {
        // The result is flat: directories are walked but never added, only the files inside them.
        File file = new File((rootPath.endsWith("/") ? rootPath : (rootPath + "/")) + path);
        if(file.isFile()) {
            // No time window applies here; only the filter rules decide.
            boolean filterRules = verifyFileOrDir(rootPath, path, filterRuleList);
            if(!filterRules) {
                return;
            }
            
            // Unlike screeningfile, this uses the full relative path for the id and the name, not
            // just the last segment.
            FileAttr fileAttr = setFileAttr(path, path, path, file.length(), !file.isFile(), file.lastModified(),
                                            new File(path).getParent());
            fileAttrList.add(fileAttr);
            return;
        }
        
        // A path that is neither a file nor an existing directory gives a null listing and is
        // skipped without error.
        File[] listFiles = file.listFiles();
        if(StringUtil.isNull(listFiles)) {
            return;
        }
        
        for(File file2 : listFiles) {
            // The child path is built from the given path: root "/r", path "a" and child b.txt
            // give "a/b.txt" with parent id "a".
            String filePath = path + "/" + file2.getName();
            if(file2.isDirectory()) {
                getFileAttr(rootPath, filePath, filterRuleList, fileAttrList);
            } else {
                boolean filterRules = verifyFileOrDir(rootPath, filePath, filterRuleList);
                if(!filterRules) {
                    continue;
                }
                
                FileAttr fileAttr = setFileAttr(filePath, filePath, filePath, file2.length(), !file2.isFile(),
                                                file2.lastModified(), new File(filePath).getParent());
                fileAttrList.add(fileAttr);
            }
        }
    }
    
    /**
     * 设置文件属性
     * @param fileAttrList 文件属性对集合
     * @param hierarchyList 上级目录id集合
     * @param catalogMap 目录信息
     * @param catalogFileAttr 文件或目录汇总信息
     * @param projectFile 资源文件信息
     */
    public static void setFileAttrList(List<FileAttr> fileAttrList, List<Long> hierarchyList,
                                       Map<Long, ProjectFile> catalogMap, CatalogFileAttr catalogFileAttr,
                                       ProjectFile projectFile) {
        // 为叶子节点附加属性信息
        if(hierarchyList == null || hierarchyList.size() == 0) {
            // The file's create time fills the last-modified field, and its parentid becomes the
            // parent id.
            FileAttr fileAttr = setFileAttr(projectFile.getFileid().toString(), projectFile.getName(),
                                            projectFile.getFileCreateTime().getTime(), projectFile.getParentid(),
                                            projectFile.getPath(), false);
            fileAttrList.add(fileAttr);
            int fileTotal = (StringUtil.isNull(catalogFileAttr.getFileTotal()) ? 0
                                                                               : catalogFileAttr.getFileTotal())
                            + 1;
            catalogFileAttr.setFileTotal(fileTotal);
            return;
        }
        
        // 获取一级目录信息
        ProjectFile projectCatalog = catalogMap.get(hierarchyList.get(0));
        // 去除一级目录信息
        hierarchyList.remove(hierarchyList.get(0));
        // 添加一级目录信息
        if(fileAttrList == null || fileAttrList.size() == 0) {
            // With no node at this level yet, this creates the directory, descends into its empty
            // children and counts it once. hierarchyList must run from the outermost directory
            // inward. Its head was removed by value above (get returns a Long, so
            // List.remove(Object) applies), which shortens the caller's list as the recursion goes
            // down.
            FileAttr fileAttr = setFileAttr(projectCatalog.getFileid().toString(), projectCatalog.getName(),
                                            projectCatalog.getFileCreateTime().getTime(), projectCatalog.getParentid(),
                                            projectCatalog.getPath(), true);
            fileAttrList.add(fileAttr);
            setFileAttrList(fileAttr.getChildren(), hierarchyList, catalogMap, catalogFileAttr, projectFile);
            // The directory is counted only when it is created, so later files under the same
            // directory do not count it again.
            setCatalogTotal(catalogFileAttr);
            return;
        }
        
        // 遍历同级目录，寻找id相同的目录信息
        boolean flag = false;
        for(FileAttr fileAttr : fileAttrList) {
            // Siblings are matched by id string. Trace: files F and G both in B inside A, with
            // hierarchy [A, B]. F creates A and B and adds F; G finds A, then B, and adds G. The
            // result is fileTotal 2 and catalogTotal 2.
            if(fileAttr.getId().equals(projectCatalog.getFileid().toString())) {
                setFileAttrList(fileAttr.getChildren(), hierarchyList, catalogMap, catalogFileAttr, projectFile);
                flag = true;
                break;
            }
        }
        
        // 如果同级目录中没有对应目录id，则创建一个新的对象
        if(!flag) {
            // Same as the empty-list branch: a new directory node is created at this level.
            FileAttr fileAttr = setFileAttr(projectCatalog.getFileid().toString(), projectCatalog.getName(),
                                            projectCatalog.getFileCreateTime().getTime(), projectCatalog.getParentid(),
                                            projectCatalog.getPath(), true);
            fileAttrList.add(fileAttr);
            setFileAttrList(fileAttr.getChildren(), hierarchyList, catalogMap, catalogFileAttr, projectFile);
            setCatalogTotal(catalogFileAttr);
        }
    }
    
    /**
     * 设置文件属性
     * @param id 文件或目录id
     * @param name 文件或目录名称
     * @param path 文件或目录相对路径
     * @return
     */
    public static FileAttr setFileAttr(String id, String name, long fileLastModiTime, Long parentid, String path,
                                       boolean isDir) {
        FileAttr fileAttr = new FileAttr();
        fileAttr.setId(id);
        fileAttr.setName(name);
        fileAttr.setFileLastModiTime(fileLastModiTime);
        // parentid becomes its string form, or null when StringUtil.isNull reports it empty; this
        // overload sets no size.
        fileAttr.setParentId(StringUtil.isNull(parentid) ? null : parentid.toString());
        fileAttr.setPath(path);
        fileAttr.setIsDir(isDir);
        if(isDir) {
            fileAttr.setChildren(new ArrayList<FileAttr>());
        }
        return fileAttr;
    }
    
    /**
     * 更新目录数量
     * @param catalogFileAttr
     */
    public static void setCatalogTotal(CatalogFileAttr catalogFileAttr) {
        // A null total starts at 1.
        int catalogTotal = StringUtil.isNull(catalogFileAttr.getCatalogTotal()) ? 1
                                                                                : (catalogFileAttr.getCatalogTotal()
                                                                                    + 1);
        catalogFileAttr.setCatalogTotal(catalogTotal);
    }
    
    
    /**
     * 获取目录id
     * @param catalogMap 目录集合
     * @param projectFile 资源文件信息
     * @param hierarchyList 层级集合id集合
     * @throws Exception
     */
    public static void getParentCatalog(Map<Long, ProjectFile> catalogMap, ProjectFile projectFile,
                                        List<Long> hierarchyList) throws Exception {
        // The top is reached when parentid is null, and the list is then complete.
        if(StringUtil.isNull(projectFile.getParentid())) {
            return;
        }
        
        ProjectFile parentCatalog = catalogMap.get(projectFile.getParentid());
        // Every ancestor must be present in catalogMap, otherwise the whole lookup fails.
        if(StringUtil.isNull(parentCatalog)) {
            throw new Exception("未获取到父级目录：" + projectFile.getParentid());
        }
        
        // Ids are appended nearest parent first: F in B in A gives [B, A], the reverse of the
        // outermost-first order that setFileAttrList reads.
        hierarchyList.add(parentCatalog.getFileid());
        getParentCatalog(catalogMap, parentCatalog, hierarchyList);
    }
    /**
     * Checks each id with StringUtil.isNumber and throws on the first one it rejects; an empty
     * array passes.
     */
    public static void verifyIds(String[] resourceFileidAry) throws Exception {
        for(String e : resourceFileidAry) {
            if(!StringUtil.isNumber(e)) {
                throw new Exception("资源文件ID数据异常");
            }
        }
    }
}

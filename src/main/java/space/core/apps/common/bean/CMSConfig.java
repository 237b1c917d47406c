/*
 * Holds one CMS configuration as plain maps and a list, each set and read through accessor pairs
 * with no copying or validation. Files are looked up by name, preview and download modes by type,
 * and free-form attributes by string key. Every field is null until its setter is called.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CMSConfig implements Serializable {

    private static final long serialVersionUID = -6486416299948972972L;

    //key为文件名称
    private Map<String, CMSFile> fileMap;

    /**
     * String attributes keyed by attribute name; null until setAttributeMap is called, so readers
     * must check before looking up a key.
     */
    private Map<String, String> attributeMap;

    //key为类型 值为对象
    private Map<String, CMSPreviewMode> previewModeMap;

    /**
     * Preview entries as a list of untyped maps, kept alongside previewModeMap; nothing here keeps
     * the two in step.
     */
    private List<Map<String, Object>> previewModeList;

    //key为类型 值为对象
    private Map<String, CMSDownloadMode> downloadModeMap;

    public Map<String, CMSFile> getFileMap() {
        return fileMap;
    }

    public void setFileMap(Map<String, CMSFile> fileMap) {
        this.fileMap = fileMap;
    }

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Map<String, CMSPreviewMode> getPreviewModeMap() {
        return previewModeMap;
    }

    public void setPreviewModeMap(Map<String, CMSPreviewMode> previewModeMap) {
        this.previewModeMap = previewModeMap;
    }

    public Map<String, CMSDownloadMode> getDownloadModeMap() {
        return downloadModeMap;
    }

    public void setDownloadModeMap(Map<String, CMSDownloadMode> downloadModeMap) {
        this.downloadModeMap = downloadModeMap;
    }

    public List<Map<String, Object>> getPreviewModeList() {
        return previewModeList;
    }

    public void setPreviewModeList(List<Map<String, Object>> previewModeList) {
        this.previewModeList = previewModeList;
    }


}

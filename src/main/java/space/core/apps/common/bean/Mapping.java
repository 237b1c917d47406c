/*
 * Pairs two lookup maps, source names keyed by file name and MappingURL objects keyed by type,
 * with plain accessors. Unlike the other beans here, it does not implement Serializable.
 */
package space.core.apps.common.bean;

import java.util.Map;

public class Mapping {

    private Map<String, String> mappingSourceMap; // key为文件名称

    private Map<String, MappingURL> mappingURLMap; // key为类型 值为对象

    public Map<String, String> getMappingSourceMap() {
        return mappingSourceMap;
    }

    public void setMappingSourceMap(Map<String, String> mappingSourceMap) {
        this.mappingSourceMap = mappingSourceMap;
    }

    public Map<String, MappingURL> getMappingURLMap() {
        return mappingURLMap;
    }

    public void setMappingURLMap(Map<String, MappingURL> mappingURLMap) {
        this.mappingURLMap = mappingURLMap;
    }


}

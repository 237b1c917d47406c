/*
 * Describes one forward target: a key, a description, a destination address and two
 * middle-platform module references of type CoreZj, one for the module itself and one for a
 * related module. All fields start null and are set through plain setters with no checks.
 */
package space.core.apps.common.bean;

import base.pojo.CoreZj;

import java.io.Serializable;

public class Forward implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc;

    /**
     * Lookup key for this forward; nothing here enforces that it is unique.
     */
    private String key;

    private String destination;// 地址

    private CoreZj subassembly;// 中台模块

    private CoreZj relevanceSubassembly;// 关联中台模块

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public CoreZj getSubassembly() {
        return subassembly;
    }

    public void setSubassembly(CoreZj subassembly) {
        this.subassembly = subassembly;
    }

    public CoreZj getRelevanceSubassembly() {
        return relevanceSubassembly;
    }

    public void setRelevanceSubassembly(CoreZj relevanceSubassembly) {
        this.relevanceSubassembly = relevanceSubassembly;
    }

    /**
     * Relies on CoreZj.toString for the two module fields.
     */
    @Override
    public String toString() {
        return "Forward [desc=" + desc + ", key=" + key + ", destination="
                + destination + ", subassembly=" + subassembly
                + ", relevanceSubassembly=" + relevanceSubassembly + "]";
    }

}

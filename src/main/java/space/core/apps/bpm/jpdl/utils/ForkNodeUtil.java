/*
 * Adds a JPDL fork element named by the node's id, with one transition per target in the given
 * list.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Jpdl分支流程节点辅助类
 */
public class ForkNodeUtil implements Serializable {

    private static final long serialVersionUID = -5410114372173346523L;

    /**
     * 设置分支流程
     *
     * @param root                      Jpdl根节点
     * @param forkNodeData              分支流程数据Map
     * @param toConnectionLineParam     分支流程连接线集合
     */
    public static void getFork(Element root, Map<String, Object> forkNodeData, List<String> toConnectionLineParam) {
        // A null list yields a fork with no transitions, and a missing id throws
        // NullPointerException.
        JpdlNodeUtil.getFork(root, forkNodeData.get("id").toString(), toConnectionLineParam);
    }
}

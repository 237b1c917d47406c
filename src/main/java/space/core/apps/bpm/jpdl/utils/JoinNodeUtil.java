/*
 * Adds a JPDL join element named by the node's id, with one transition to the given target and no
 * multiplicity attribute.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.Map;

import org.dom4j.Element;

/**
 * Jpdl聚合节点辅助类
 */
public class JoinNodeUtil implements Serializable {

    private static final long serialVersionUID = -185231467750439211L;

    /**
     * 设置分支聚合
     *
     * @param root                     Jpdl根节点
     * @param joinNodeData             分支聚合数据Map
     * @param toConnectionLineParam    分支聚合连接线
     */
    public static void getJoin(Element root, Map<String, Object> joinNodeData, String toConnectionLineParam) {
        // A missing id throws NullPointerException from toString.
        JpdlNodeUtil.getJoin(root, joinNodeData.get("id").toString(), toConnectionLineParam);
    }
}

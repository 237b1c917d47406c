package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * jpdl/dom4j 节点辅助类
 */
public class ElementUtil implements Serializable {

    private static final long serialVersionUID = 6492464048494922912L;

    /**
     * 给jpdl节点增加单个属性
     *
     * @param root                 element根节点
     * @param key                  属性名称
     * @param value                属性值
     */
    public static void setAttribute(Element root, String key, String value) {
        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put(key, value);
        setAttributeList(root, attributeMap);
    }

    /**
     * 给jpdl节点增加属性集合
     *
     * @param root                 element根节点
     * @param attributeMap         属性名称和属性值
     */
    public static void setAttributeList(Element root, Map<String, Object> attributeMap) {
        // A null element is ignored, so calls chained onto a parent that was never created add
        // nothing.
        if (root == null) return;
        for (String key : attributeMap.keySet()) {
            // Every value must be non-null, because toString() on a null value throws
            // NullPointerException. Attributes are added in the map's iteration order.
            root.addAttribute(key, attributeMap.get(key).toString());
        }
    }

    /**
     * 给该节点及其下级添加节点(只有两级节点)
     *
     * @param root                      element根节点
     * @param node                      节点名称
     * @param attributeMap              节点属性(属性名称/属性值)
     * @param grandsonNode              下级节点名称
     * @param grandsonAttributeMap      下级属性(属性名称/属性值)
     */
    public static void setNodeAndGrandson(Element root, String node, Map<String, Object> attributeMap, String grandsonNode, Map<String, Object> grandsonAttributeMap) {
        // If root is null, element is null too, and the second call then adds nothing.
        Element element = setElement(root, node, attributeMap);
        setElement(element, grandsonNode, grandsonAttributeMap);
    }

    /**
     * 给jpdl节点添加子节点
     *
     * @param root                 element根节点
     * @param node                 节点名称
     * @param nodeAttributeKey     节点属性名称
     * @param nodeAttributeValue   节点属性值
     * @return 返回新增的节点
     */
    public static Element setElement(Element root, String node, String nodeAttributeKey, Object nodeAttributeValue) {
        // A null nodeAttributeValue throws NullPointerException when the attribute is written,
        // rather than the attribute being left out.
        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put(nodeAttributeKey, nodeAttributeValue);
        return setElement(root, node, attributeMap);
    }

    /**
     * 给jpdl节点添加子节点
     *
     * @param root                 element根节点
     * @param node                 节点名称
     * @return 返回新增的节点
     */
    public static Element setElement(Element root, String node) {
        return setElement(root, node, null);
    }

    /**
     * 给jpdl节点添加子节点
     *
     * @param root                 element根节点
     * @param node                 节点名称
     * @param attributeMap         节点属性(属性名称/属性值)
     * @return 返回新增的节点, 根节点为空时返回null
     */
    public static Element setElement(Element root, String node, Map<String, Object> attributeMap) {
        // Returning null instead of throwing lets nested builders run on without checks. Every
        // later setElement on that null also returns null.
        if (root == null) return null;
        Element element = root.addElement(node);
        // A null map gives an element with no attributes. This is how setElement(root, node)
        // creates a bare element.
        if (attributeMap != null) setAttributeList(element, attributeMap);
        return element;
    }

}

/*
 * Builds a response as a string-keyed map with code, msg and data entries, then turns it into
 * JSON. The constructor writes the three entries through setCode, setMsg and setData, which all go
 * through setRequestAttribute; that method rejects any key StringUtil.isNull flags. Extra
 * attributes can be added the same way before toJson or toJsonWriteNonStringValueAsString is
 * called.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.FastjsonUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

public class ResponsePackage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created by its field initializer, which runs before the constructor body, so the
     * constructor's puts always find a map.
     */
    private Map<String, Object> attributeMap = new HashMap<String, Object>();

    /**
     * A repeated key overwrites the earlier value; null values are stored as given.
     */
    public void setRequestAttribute(String key, Object object) throws SpaceNullPointerException {
        if (StringUtil.isNull(key)) {
            throw new SpaceNullPointerException("Key can't be null");
        }
        attributeMap.put(key, object);
    }

    public Object getRequestAttribute(String key) throws SpaceNullPointerException {
        if (StringUtil.isNull(key)) {
            throw new SpaceNullPointerException("Key can't be null");
        }
        return attributeMap.get(key);
    }

    /**
     * Fixed keys for the three standard entries.
     */
    private final String CODE = "code";

    private final String MSG = "msg";

    private final String DATA = "data";

    public void setCode(String value) throws SpaceNullPointerException {
        setRequestAttribute(CODE, value);
    }

    public void setMsg(String value) throws SpaceNullPointerException {
        setRequestAttribute(MSG, value);
    }

    public void setData(Object value) throws SpaceNullPointerException {
        setRequestAttribute(DATA, value);
    }

    /**
     * Returns the live map, so changes made by the caller appear in later JSON output.
     */
    public Map<String, Object> get() {
        return attributeMap;
    }

    /**
     * 构造函数：返回可用统一格式
     * 
     * code 响应码
     * 
     * msg 消息提示
     * 
     * data 实际返回的数据
     * 
     */
    public ResponsePackage(String code, String msg, Object data) throws SpaceNullPointerException {
        setCode(code);
        setMsg(msg);
        setData(data);
    }

    public String toJson() {
        return GsonUtil.toJson(get());
    }

    /**
     * Serializes the same map through FastjsonUtil.toStringJSON rather than GsonUtil.
     */
    public String toJsonWriteNonStringValueAsString() {
        return FastjsonUtil.toStringJSON(get());
    }


}

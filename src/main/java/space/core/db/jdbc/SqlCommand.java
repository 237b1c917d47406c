/*
 * Holds one SQL command: its name, type, parameter count, SQL text and an ordered list of SqlParam
 * entries. retrieveParamsFromObject fills those entries from the getters of any object, and clone
 * copies the command with a new list of cloned SqlParam entries, so the copy never shares the list
 * with the original.
 */
package space.core.db.jdbc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import space.core.db.util.CommonUtils;

public class SqlCommand implements Cloneable{
	public static final String TYPE_INSERT = "insert";
	public static final String TYPE_UPDATE = "update";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_SELECT = "select";

    private String name = null;
    private String type = null;
    private String paramCount = null;
    private String value = null;
    /**
     * Elements are SqlParam; it must be set before retrieveParamsFromObject or clone, which both
     * read its size.
     */
    private List params = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParamCount() {
        return paramCount;
    }

    public void setParamCount(String paramCount) {
        this.paramCount = paramCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List getParams() {
        return params;
    }

    public void setParams(List params) {
        this.params = params;
    }

    /**
     * Builds each getter name from get plus the param name with its first letter upper-cased, e.g.
     * userId gives getUserId, and calls it with no arguments. A result that CommonUtils.isNull
     * treats as null keeps the param's old value; a missing getter or a throwing call skips only
     * that param.
     */
    public void retrieveParamsFromObject(Object objectParam) throws Exception {
        SqlParam sqlParam = null;
        Class sqlParamClass = objectParam.getClass();
        Method getter = null;
        StringBuffer getterName = new StringBuffer();
        Object param = null;
        for (int i = 0; i < this.params.size(); i++) {
            getterName.delete(0, getterName.length());
            getterName.append("get");
            sqlParam = (SqlParam) this.params.get(i);
            getterName.append(sqlParam.getName());
            // Position 3 is the param name's first character; an empty name makes substring throw
            // here, outside the try.
            getterName.replace(3, 4, getterName.substring(3, 4).toUpperCase());
            try {
                getter = sqlParamClass.getMethod(getterName.toString(), null);
                param = getter.invoke(objectParam, null);
                if (!CommonUtils.isNull(param)) {
                    sqlParam.setValue(param);
                }
            } catch (Exception ex) {
                continue;
            }
        }
    }
    public Object clone(){
    	SqlCommand sqlCommand=null;
    	try {  
			sqlCommand=(SqlCommand) super.clone();
			// super.clone would share the list, so a new one is filled with cloned entries.
			sqlCommand.params=new ArrayList();
			for(int i=0;i<this.params.size();i++){
				sqlCommand.params.add(((SqlParam)this.params.get(i)).clone());
			}
			sqlCommand.setName(this.getName());
			sqlCommand.setType(this.getType());
			sqlCommand.setParamCount(this.getParamCount());
			sqlCommand.setValue(this.getValue());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sqlCommand;
    }
}

/*
 * Base for database-mapped beans: it holds an instance name and a table name, and its mapping and
 * id accessors return null, -1 or nothing until a subclass overrides them. updateByAnother copies
 * changed field values through reflection, clone relies on Object.clone through Cloneable, and
 * clear resets only the two names.
 */
package space.core.db.bean.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import space.core.db.bean.base.interfaces.BaseBeanInterfaces;

public class BaseBean implements Cloneable, Serializable,BaseBeanInterfaces {

	private static final long serialVersionUID = 5448589506184823998L;
	
	String objName = null;			//定义实例对象名称
	String dbTableName = null;		//定义表名称

	
	protected void setObjName(String objName_)
	{
		this.objName = objName_;
	}
	
	public HashMap<String,String[]> getFieldMap()
	{
		return null;
	}
	
	//===== 实现接口方法 =====
	@Override
	public String getObjName()
	{
		return this.objName;
	}
	
	public int getFieldMappingCount()
	{
		return -1;
	}
	public Object[] getFieldMappingItems()
	{
		return null;
	}
	public String[] getFieldMappingItem(String fieldName)
	{
		return null;
	}
	public String getFieldMappingItem(int arg0,int arg1)
	{
		return null;
	}
	
	//===== 实现接口方法 =====
	@Override
	public String getDbTableName()
	{
		return this.dbTableName;
	}
	public void setDbTableName(String tableName)
	{
		this.dbTableName = tableName;
	}
	
	//===== 实现接口方法 =====
	public Long getDbObjectId()
	{
		return null;
	}
	public String getDbObjectIdName()
	{
		return null;
	}
	public String getObjectIdName()
	{
		return null;
	}
	
	public void setDbObjectId(Long id)
	{
	}
	
	
	@Override
	public void updateByAnother(BaseBean obj) throws Exception 
	{
		// getDeclaredFields covers only the runtime class's own fields, so on a subclass the
		// inherited objName and dbTableName are not copied. Of those fields, only ones whose type
		// name matches this pattern are considered.
		String TYPE_REG = "(java.lang.String)|(java.lang.Long)|(java.lang.Double)|(java.sql.Timestamp)|(int)|(long)|(double)|(char)";
		//获取类的所有字段名称
		Field[] fields = this.getClass().getDeclaredFields();
		Object val = null;
		Object newVal = null;
		for(int i =0;i<fields.length;i++)
		{
			// Holds the field's type name, such as "java.lang.Long", not the field's own name.
			String fieldName = fields[i].getType().getName();
			if(fieldName.matches(TYPE_REG))
			{
				// obj must be of this object's class, or Field.get throws
				// IllegalArgumentException.
				newVal = fields[i].get(obj);
				val = fields[i].get(this);
				
				//仅当字段内不同时更新 【注意==比较时，通常值仅为常量时，JVM会指向其固定地址】
				if(val != newVal && (val == null || newVal == null|| !val.equals(newVal) ) ) //newVal值变化时，再进行更新
				{
					// Reached only when the values differ. For example, 5L to 7L sets 7L, and a
					// value to null sets null, while two distinct but equal Long objects are
					// skipped.
					fields[i].set(this, newVal);
				}
			}
		}
	}
	
	//实现clone
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}
	
	public void clear()
	{
		this.dbTableName = null;
		this.objName = null;
	}
}

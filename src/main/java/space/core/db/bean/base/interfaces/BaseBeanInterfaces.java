/*
 * Declares what a bean must expose to the persistence code: an object name, field-mapping entries
 * fetched all at once, by mapping name or by index and type, a settable table name, an object id
 * with two id names, and an update from another BaseBean.
 */
package space.core.db.bean.base.interfaces;

import space.core.db.bean.base.BaseBean;

public interface BaseBeanInterfaces{
	
	public abstract String getObjName();
	
	public abstract int getFieldMappingCount();
	
	public abstract Object[] getFieldMappingItems();
	
	public abstract String[] getFieldMappingItem(String fieldMappingName);
	
	public abstract String getFieldMappingItem(int index,int type);
	
	public abstract String getDbTableName();
	
	public abstract void setDbTableName(String dbTableName);
	
	public abstract Long getDbObjectId();
	
	public abstract String getDbObjectIdName();
	
	public abstract String getObjectIdName();
	
	public abstract void setDbObjectId(Long objectId);
	
	public abstract void updateByAnother(BaseBean obj) throws Exception;
}

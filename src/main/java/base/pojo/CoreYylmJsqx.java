package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreYylmJsqx extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREYYLMJSQX_FIELDS_MAPPING = new HashMap();

	private Long yylmjsqxid = null;
	private Long yylmid = null;
	private Long jsid = null;
	private Long cjryid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREYYLMJSQX_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREYYLMJSQX_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREYYLMJSQX_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREYYLMJSQX_FIELDS_MAPPING.get( fieldName );
	}

	public CoreYylmJsqx() {
		super.setObjName("CoreYylmJsqx");
		super.setDbTableName("core_yylm_jsqx");
		if(COREYYLMJSQX_FIELDS_MAPPING.size() == 0) {
			COREYYLMJSQX_FIELDS_MAPPING.put( "yylmjsqxid", new String[] { "yylmjsqxid", "yylmjsqxid", "Long" });
			COREYYLMJSQX_FIELDS_MAPPING.put( "yylmid", new String[] { "yylmid", "yylmid", "Long" });
			COREYYLMJSQX_FIELDS_MAPPING.put( "jsid", new String[] { "jsid", "jsid", "Long" });
			COREYYLMJSQX_FIELDS_MAPPING.put( "cjryid", new String[] { "cjryid", "cjryid", "Long" });
			COREYYLMJSQX_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getYylmjsqxid();
	}

	public void setDbObjectId( Long id ) {
		setYylmjsqxid( id );
	}

	public String getDbObjectIdName() {
		return "yylmjsqxid";
	}

	public String getObjectIdName() {
		return "yylmjsqxid";
	}

	public Long getYylmjsqxid() {
		return yylmjsqxid;
	}

	public void setYylmjsqxid(Long yylmjsqxid) {
		this.yylmjsqxid = yylmjsqxid;
	}

	public Long getYylmid() {
		return yylmid;
	}

	public void setYylmid(Long yylmid) {
		this.yylmid = yylmid;
	}

	public Long getJsid() {
		return jsid;
	}

	public void setJsid(Long jsid) {
		this.jsid = jsid;
	}

	public Long getCjryid() {
		return cjryid;
	}

	public void setCjryid(Long cjryid) {
		this.cjryid = cjryid;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	@Override
	public String toString() {
		return "CoreYylmJsqx [ yylmjsqxid=" + yylmjsqxid + ", yylmid=" + yylmid + ", jsid=" + jsid + ", cjryid=" + cjryid + ", cjsj=" + cjsj + " ]";
	}

}
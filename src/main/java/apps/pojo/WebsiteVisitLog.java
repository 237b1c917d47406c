package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class WebsiteVisitLog extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap WEBSITEVISITLOG_FIELDS_MAPPING = new HashMap();

	private Long wvlid = null;
	private Long websiteid = null;
	private Long wstcode = null;
	private String ip = null;
	private String url = null;
	private String msg = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return WEBSITEVISITLOG_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return WEBSITEVISITLOG_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return WEBSITEVISITLOG_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])WEBSITEVISITLOG_FIELDS_MAPPING.get( fieldName );
	}

	public WebsiteVisitLog() {
		super.setObjName("WebsiteVisitLog");
		super.setDbTableName("website_visit_log");
		if(WEBSITEVISITLOG_FIELDS_MAPPING.size() == 0) {
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "wvlid", new String[] { "wvlid", "wvlid", "Long" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "websiteid", new String[] { "websiteid", "websiteid", "Long" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "wstcode", new String[] { "wstcode", "wstcode", "Long" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "ip", new String[] { "ip", "ip", "String" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "url", new String[] { "url", "url", "String" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "msg", new String[] { "msg", "msg", "String" });
			WEBSITEVISITLOG_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getWvlid();
	}

	public void setDbObjectId( Long id ) {
		setWvlid( id );
	}

	public String getDbObjectIdName() {
		return "wvlid";
	}

	public String getObjectIdName() {
		return "wvlid";
	}

	public Long getWvlid() {
		return wvlid;
	}

	public void setWvlid(Long wvlid) {
		this.wvlid = wvlid;
	}

	public Long getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(Long websiteid) {
		this.websiteid = websiteid;
	}

	public Long getWstcode() {
		return wstcode;
	}

	public void setWstcode(Long wstcode) {
		this.wstcode = wstcode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "WebsiteVisitLog [ wvlid=" + wvlid + ", websiteid=" + websiteid + ", wstcode=" + wstcode + ", ip=" + ip + ", url=" + url + ", msg=" + msg + ", create_time=" + createTime + " ]";
	}

}
package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Article extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap ARTICLE_FIELDS_MAPPING = new HashMap();

	private Long articleid = null;
	private Long navigationid = null;
	private String title = null;
	private String content = null;
	private Long dcode = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return ARTICLE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return ARTICLE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return ARTICLE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])ARTICLE_FIELDS_MAPPING.get( fieldName );
	}

	public Article() {
		super.setObjName("Article");
		super.setDbTableName("article");
		if(ARTICLE_FIELDS_MAPPING.size() == 0) {
			ARTICLE_FIELDS_MAPPING.put( "articleid", new String[] { "articleid", "articleid", "Long" });
			ARTICLE_FIELDS_MAPPING.put( "navigationid", new String[] { "navigationid", "navigationid", "Long" });
			ARTICLE_FIELDS_MAPPING.put( "title", new String[] { "title", "title", "String" });
			ARTICLE_FIELDS_MAPPING.put( "content", new String[] { "content", "content", "String" });
			ARTICLE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			ARTICLE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getArticleid();
	}

	public void setDbObjectId( Long id ) {
		setArticleid( id );
	}

	public String getDbObjectIdName() {
		return "articleid";
	}

	public String getObjectIdName() {
		return "articleid";
	}

	public Long getArticleid() {
		return articleid;
	}

	public void setArticleid(Long articleid) {
		this.articleid = articleid;
	}

	public Long getNavigationid() {
		return navigationid;
	}

	public void setNavigationid(Long navigationid) {
		this.navigationid = navigationid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "Article [ articleid=" + articleid + ", navigationid=" + navigationid + ", title=" + title + ", content=" + content + ", dcode=" + dcode + ", create_time=" + createTime + " ]";
	}

}
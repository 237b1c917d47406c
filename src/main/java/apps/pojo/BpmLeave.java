package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLeave extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:38; ";

	private static final HashMap BPMLEAVE_FIELDS_MAPPING = new HashMap();

	private Long leaveId = null;
	private String title = null;
	private Long days = null;
	private String reason = null;
	private Long dcode = null;
	private Long createPid = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return BPMLEAVE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLEAVE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLEAVE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLEAVE_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLeave() {
		super.setObjName("BpmLeave");
		super.setDbTableName("bpm_leave");
		if(BPMLEAVE_FIELDS_MAPPING.size() == 0) {
			BPMLEAVE_FIELDS_MAPPING.put( "leaveId", new String[] { "leave_id", "leaveId", "Long" });
			BPMLEAVE_FIELDS_MAPPING.put( "title", new String[] { "title", "title", "String" });
			BPMLEAVE_FIELDS_MAPPING.put( "days", new String[] { "days", "days", "Long" });
			BPMLEAVE_FIELDS_MAPPING.put( "reason", new String[] { "reason", "reason", "String" });
			BPMLEAVE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			BPMLEAVE_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			BPMLEAVE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getLeaveId();
	}

	public void setDbObjectId( Long id ) {
		setLeaveId( id );
	}

	public String getDbObjectIdName() {
		return "leave_id";
	}

	public String getObjectIdName() {
		return "leaveId";
	}

	public Long getLeaveId() {
		return leaveId;
	}

	public void setLeaveId(Long leaveId) {
		this.leaveId = leaveId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getDays() {
		return days;
	}

	public void setDays(Long days) {
		this.days = days;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "BpmLeave [ leave_id=" + leaveId + ", title=" + title + ", days=" + days + ", reason=" + reason + ", dcode=" + dcode + ", create_pid=" + createPid + ", create_time=" + createTime + " ]";
	}

}
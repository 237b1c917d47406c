package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Schedules extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap SCHEDULES_FIELDS_MAPPING = new HashMap();

	private Long schedulesid = null;
	private String name = null;
	private String desc = null;
	private String groupName = null;
	private String cron = null;
	private String status = null;
	private Long startRun = null;
	private String classPath = null;
	private String methodName = null;
	private Long runNumber = null;
	private String runDatetime = null;
	private String taskData = null;
	private String runResult = null;
	private Timestamp runEndTime = null;
	private Long dcode = null;
	private Long createPid = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return SCHEDULES_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return SCHEDULES_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return SCHEDULES_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])SCHEDULES_FIELDS_MAPPING.get( fieldName );
	}

	public Schedules() {
		super.setObjName("Schedules");
		super.setDbTableName("schedules");
		if(SCHEDULES_FIELDS_MAPPING.size() == 0) {
			SCHEDULES_FIELDS_MAPPING.put( "schedulesid", new String[] { "schedulesid", "schedulesid", "Long" });
			SCHEDULES_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "desc", new String[] { "desc", "desc", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "groupName", new String[] { "group_name", "groupName", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "cron", new String[] { "cron", "cron", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "status", new String[] { "status", "status", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "startRun", new String[] { "start_run", "startRun", "Long" });
			SCHEDULES_FIELDS_MAPPING.put( "classPath", new String[] { "class_path", "classPath", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "methodName", new String[] { "method_name", "methodName", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "runNumber", new String[] { "run_number", "runNumber", "Long" });
			SCHEDULES_FIELDS_MAPPING.put( "runDatetime", new String[] { "run_datetime", "runDatetime", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "taskData", new String[] { "task_data", "taskData", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "runResult", new String[] { "run_result", "runResult", "String" });
			SCHEDULES_FIELDS_MAPPING.put( "runEndTime", new String[] { "run_end_time", "runEndTime", "Timestamp" });
			SCHEDULES_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			SCHEDULES_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			SCHEDULES_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getSchedulesid();
	}

	public void setDbObjectId( Long id ) {
		setSchedulesid( id );
	}

	public String getDbObjectIdName() {
		return "schedulesid";
	}

	public String getObjectIdName() {
		return "schedulesid";
	}

	public Long getSchedulesid() {
		return schedulesid;
	}

	public void setSchedulesid(Long schedulesid) {
		this.schedulesid = schedulesid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getStartRun() {
		return startRun;
	}

	public void setStartRun(Long startRun) {
		this.startRun = startRun;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Long getRunNumber() {
		return runNumber;
	}

	public void setRunNumber(Long runNumber) {
		this.runNumber = runNumber;
	}

	public String getRunDatetime() {
		return runDatetime;
	}

	public void setRunDatetime(String runDatetime) {
		this.runDatetime = runDatetime;
	}

	public String getTaskData() {
		return taskData;
	}

	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}

	public String getRunResult() {
		return runResult;
	}

	public void setRunResult(String runResult) {
		this.runResult = runResult;
	}

	public Timestamp getRunEndTime() {
		return runEndTime;
	}

	public void setRunEndTime(Timestamp runEndTime) {
		this.runEndTime = runEndTime;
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
		return "Schedules [ schedulesid=" + schedulesid + ", name=" + name + ", desc=" + desc + ", group_name=" + groupName + ", cron=" + cron + ", status=" + status + ", start_run=" + startRun + ", class_path=" + classPath + ", method_name=" + methodName + ", run_number=" + runNumber + ", run_datetime=" + runDatetime + ", task_data=" + taskData + ", run_result=" + runResult + ", run_end_time=" + runEndTime + ", dcode=" + dcode + ", create_pid=" + createPid + ", create_time=" + createTime + " ]";
	}

}
/*
 * Loads scheduled tasks from an XML file and from the schedules table, registers them as Quartz
 * jobs run by ScheduleBaseRun, and manages one-off tasks added or removed at runtime. The shared
 * CommonVars.schedulesList must be filled before startAllScheduleTask. That method creates the
 * scheduler, stores it in ScheduleListener, and registers and starts every listed job. addSchedule
 * writes a row, registers its job and appends it to that list. delSchedule removes the job and
 * marks the row disabled.
 */
package space.core.apps.common;

import apps.pojo.Schedules;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

import space.core.apps.quartz.ScheduleBaseRun;
import space.core.apps.quartz.ScheduleBaseTransaction;
import space.core.apps.quartz.ScheduleListener;
import space.core.apps.quartz.ScheduleUtil;
import space.core.apps.util.CronUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FastjsonUtil;
import space.core.common.utils.NumberUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class ScheduleImpl {

	static Logger log = LogManager.getLogger(ScheduleImpl.class);

	/**
	 * 读取所有定时任务
	 */
	public List<Schedules> getScheduleList(String xmlPath) throws Exception {
		List<Schedules> scheduleList = new ArrayList<Schedules>();
		Document document = XmlUtil.getXmlDocument(xmlPath);
		Element element = document.getRootElement();
		Iterator<?> item = element.elementIterator("schedule");
		while (item.hasNext()) {
			Element foo = (Element) item.next();
			Schedules dsrw = new Schedules();
			dsrw.setName(foo.attributeValue("name"));
			dsrw.setDesc(foo.attributeValue("desc"));
			dsrw.setGroupName(foo.attributeValue("group"));
			dsrw.setCron(foo.attributeValue("rule"));
			String status = foo.attributeValue("status");
			// Defaults are applied before the required-field check: a missing status means enable,
			// a missing startRun means 1, and any startRun other than exactly "true" means 0.
			dsrw.setStatus(StringUtil.isNull(status) ? "enable" : status);
			String startRun = foo.attributeValue("startRun");
			if (StringUtil.isNull(startRun)) {
				dsrw.setStartRun(1L);
			} else {
				dsrw.setStartRun(startRun.equals("true") ? 1L : 0L);
			}
			dsrw.setClassPath(foo.attributeValue("classPath"));
			dsrw.setMethodName(foo.attributeValue("method"));
			String runNum = foo.attributeValue("runNumber");
			// A non-numeric runNumber throws NumberFormatException and aborts the whole read.
			dsrw.setRunNumber(StringUtil.isNull(runNum) ? null : Long.valueOf(runNum));
			dsrw.setTaskData(foo.attributeValue("data"));
			// Elements missing name, rule, status, classPath or method are logged and skipped
			// instead of failing the load.
			if (StringUtil.isNull(dsrw.getName()) || StringUtil.isNull(dsrw.getCron())
					|| StringUtil.isNull(dsrw.getStatus()) || StringUtil.isNull(dsrw.getClassPath())
					|| StringUtil.isNull(dsrw.getMethodName())) {
				log.warn(":-)  计划任务缺少必要参数被跳过，请检查：" + dsrw);
				continue;
			}
			if (StringUtil.isNull(dsrw.getGroupName()))
				dsrw.setGroupName("SpaceScheudleGroup");
			// The match is case-sensitive, so a status of Enable or disable leaves the task out;
			// rows from the table are appended below without this status filter.
			if ("enable".equals(dsrw.getStatus()))
				scheduleList.add(dsrw);
		}

		List<Schedules> dbList = getScheduleList();
		// A database failure returns null, and the XML tasks are still used.
		if (dbList != null)
			scheduleList.addAll(dbList);

		return scheduleList;
	}

	/**
	 * 从数据表获取所有定时任务
	 */
	public List<Schedules> getScheduleList() throws Exception {
		ScheduleBaseTransaction sbt = new ScheduleBaseTransaction();
		GeneralDBAccess gdba = sbt.getGdbaInstance();
		try {
			String sql = "select * from schedules where dcode = 61";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			List<Schedules> dsrwList = gdba.selectAsList(sqlCmd, Schedules.class);

			for (Schedules schedules : dsrwList) {
				// The due time is shifted one minute earlier, so a task set for 10:30 counts as
				// overdue at any moment after 10:29, including 10:29:30.
				Date excDateTime = DateTimeUtil.getBeforeMinuteDateTime(
						DateTimeUtil.formatStrToDate(schedules.getRunDatetime()), 1);
				Date nowDateTime = DateTimeUtil.getNowDateObj();

				// Overdue tasks get a new cron for a random number of minutes from now, taken from
				// NumberUtil.getRandomIntNum10; this replaces the cron for the stored time.
				if (nowDateTime.compareTo(excDateTime) > 0) {
					int minute = NumberUtil.getRandomIntNum10();
					schedules.setCron(CronUtil.getCronByDateTime(DateTimeUtil.getLaterMinuteDateTime(minute)));
					log.warn(" ###### 补救定时任务：【" + schedules.getDesc() + "】，原定于" + schedules.getRunDatetime()
							+ "执行（未能执行），系统将会在" + minute + "分钟后补救执行该任务");
				}
			}
			return dsrwList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gdba != null)
				gdba.close();
		}
		return null;
	}

	/**
	 * 启动定时任务
	 */
	public static void startAllScheduleTask() {
		try {
			log.info(" ###### 启动所有定时任务 ######");
			// The scheduler is stored in ScheduleListener before any job is added, and
			// ProjectCloseExecute later shuts down this same stored instance.
			SchedulerFactory schedulerFactory = new StdSchedulerFactory();
			ScheduleListener.setScheduler(schedulerFactory.getScheduler());
			addAllJob();
			ScheduleUtil.startAllJob();
			log.info(" ###### OK :) ######");
			System.out.println();
		} catch (SchedulerException e) {
			log.error(" ###### ERROR :( ######" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 删除定时任务
	 */
	public static void delAllScheduleTask() {
		// Does nothing unless a scheduler exists and the shared list is non-empty.
		if (ScheduleListener.getScheduler() != null) {
			if (CommonVars.schedulesList != null && CommonVars.schedulesList.size() > 0) {
				System.out.println(" ###### 删除所有定时任务 ###### ");
				ScheduleUtil.shutdownAllJob();
				System.out.println(" ###### OK :) ###### ");
			}
		}
	}

	/**
	 * 添加定时任务计划task
	 */
	static void addAllJob() {
		// Each job is added inside its own try, so one bad cron or class does not stop the rest
		// from being registered.
		for (Schedules schedules : CommonVars.schedulesList) {
			try {
				addJob(schedules);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 立即执行定时任务计划task
	 */
	public static void runAllJob() {
		for (Schedules schedules : CommonVars.schedulesList) {
			try {
				// Runs at once only tasks with no run number whose status is enable in any letter
				// case and whose startRun is 1; tasks created through addSchedule carry run number
				// 1 and are skipped.
				if (StringUtil.isNull(schedules.getRunNumber())) {
					log.info("[Schedule]" + schedules.toString());
					if ("enable".equalsIgnoreCase(schedules.getStatus()) && schedules.getStartRun().equals(1L))
						ScheduleUtil.invokeBySchedule(schedules);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加一个计划task
	 */
	static void addJob(Schedules schedules) throws Exception {
		try {
			Class<? extends Job> jobClass = ScheduleBaseRun.class;
			JobDataMap jdm = new JobDataMap();
			// The whole Schedules object travels in the job data under the key schedule_obj.
			jdm.put("schedule_obj", schedules);
			log.info(":-) 添加计划任务：" + schedules.getDesc());
			ScheduleUtil.addJob(schedules.getName(), schedules.getGroupName(), jobClass, schedules.getCron(), jdm);
		} catch (Exception e) {
			log.error("定时任务启动失败：" + schedules.getName() + "@" + schedules.getDesc());
			// The error is logged and rethrown: addAllJob carries on with the next task, while
			// addSchedule passes the exception to its caller.
			throw e;
		}
	}

	/**
	 * 添加一个定时任务
	 */
	public static Long addSchedule(String name, String desc, String dateTime, String classPath, String method,
			Long personid, Map<String, Object> data, GeneralDBAccess gdba) throws Exception {
		return addSchedule(name, desc, "SpaceScheudleGroup", dateTime, classPath, method, personid, data, gdba);
	}

	public static Long addSchedule(String desc, String dateTime, String classPath, String method, Long personid,
			Map<String, Object> data, GeneralDBAccess gdba) throws Exception {
		// Builds the name from SpaceScheduleTask_ plus 16 characters from getNonceStr, and uses
		// the default group.
		return addSchedule("SpaceScheduleTask_" + StringUtil.getNonceStr(16), desc, "SpaceScheudleGroup", dateTime,
				classPath, method, personid, data, gdba);
	}

	private static Long addSchedule(String name, String desc, String group, String dateTime, String classPath,
			String method, Long personid, Map<String, Object> data, GeneralDBAccess gdba) throws Exception {
		// Every argument except desc and data is required; a null gdba or personid also throws.
		if (StringUtil.isNull(name) || StringUtil.isNull(group) || StringUtil.isNull(dateTime)
				|| StringUtil.isNull(classPath) || StringUtil.isNull(method) || !StringUtil.notNull(personid)
				|| gdba == null) {
			throw new NullPointerException("必填参数不能为空");
		}

		Schedules dsrw = new Schedules();
		dsrw.setName(name);
		dsrw.setDesc(StringUtil.isNull(desc) ? "未填写该任务的描述" : desc);
		dsrw.setGroupName(StringUtil.isNull(group) ? "SpaceScheudleGroup" : group);
		dsrw.setClassPath(classPath);
		dsrw.setMethodName(method);
		dsrw.setCreateTime(DateTimeUtil.getNowTimestamp());
		dsrw.setCreatePid(personid);
		dsrw.setDcode(space.apps.common.ConstVars.dataStatusCode.USE.getCode());
		// Run number 1 marks a one-off task that runAllJob skips; the cron is built from the
		// single dateTime by CronUtil.
		dsrw.setRunNumber(1L);
		dsrw.setStatus("enable");
		dsrw.setRunDatetime(dateTime);
		String cron = CronUtil.getCronByDateTime(dateTime);
		dsrw.setCron(cron);
		dsrw.setTaskData(FastjsonUtil.toStringJSON(data));
		// The row is inserted first so that getSchedulesid can return its id; if addJob then
		// throws, the row stays stored and the task is not added to the shared list.
		gdba.insertByBean(dsrw);

		addJob(dsrw);
		CommonVars.schedulesList.add(dsrw);

		return dsrw.getSchedulesid();
	}

	/**
	 * 删除一个定时任务
	 */
	public static int delSchedule(Long schedulesid, GeneralDBAccess gdba) throws Exception {
		if (!StringUtil.notNull(schedulesid))
			throw new NullPointerException("Schedulesid is null");
		Schedules schedules = new Schedules();
		schedules.setSchedulesid(schedulesid);
		gdba.selectById(schedules);
		// A task that is already disabled returns 1 without touching the scheduler or the row.
		if (schedules.getDcode().equals(space.apps.common.ConstVars.dataStatusCode.DISABLE.getCode()))
			return 1;
		// The job is removed by name and group; the result only decides the printed message, and
		// the row is marked disabled with an end time and the result delete either way.
		boolean delJob = ScheduleUtil.delJob(schedules.getName(), schedules.getGroupName());
		System.out.println(" ###### 定时任务\"" + schedules.getDesc() + "\" " + (delJob ? "删除成功" : "删除失败") + "######");
		schedules.setDcode(space.apps.common.ConstVars.dataStatusCode.DISABLE.getCode());
		schedules.setRunEndTime(DateTimeUtil.getNowTimestamp());
		schedules.setRunResult(ConstVars.schedule_status.delete.toString());
		return gdba.updateById(schedules);
	}

}

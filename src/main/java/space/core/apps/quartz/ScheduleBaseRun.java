/*
 * Runs one stored schedule as a Quartz job. execute reads the Schedules object from the merged job
 * data map under SCHEDULE_OBJ, logs it, and passes it to ScheduleUtil.invokeBySchedule, which
 * calls the configured class and method by reflection. Whether that call succeeds or fails,
 * iFRunNumber then checks the run count. When the count equals 1, it deletes the job from the
 * scheduler. If the record has an id, it also reloads the row, disables it, stamps the end time
 * and the success or fail result, updates it and commits.
 */
package space.core.apps.quartz;

import apps.pojo.Schedules;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import space.apps.common.ConstVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class ScheduleBaseRun implements Job {
    static Logger log = LogManager.getLogger(ScheduleBaseRun.class);

    public ScheduleBaseRun() {
    }

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        Schedules schedules = null;
        // Set to true only when invokeBySchedule returns without throwing; finally reads it to
        // record the outcome.
        boolean success = false;
        try {
            JobDataMap jobDataMap = jobExecutionContext.getMergedJobDataMap();
            schedules = (Schedules) jobDataMap.get(ScheduleConstVars.SCHEDULE_OBJ); //获得任务数据

            log.info(new StringBuilder("[Schedule]").append(schedules.toString()).toString());

            // Any reflection or task exception lands in the catch below and is only printed, so
            // Quartz never receives a JobExecutionException from this method.
            ScheduleUtil.invokeBySchedule(schedules);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The run-count check sits in finally, so a one-shot schedule is removed whether the
            // task succeeded or failed; the stored run result says which.
            try {
                iFRunNumber(schedules, success);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 运行次数到自动删除
     *
     * @param schedules
     * @param success 任务是否执行成功
     * @throws Exception
     */
    void iFRunNumber(Schedules schedules, boolean success) throws Exception {
        //运行次数到自动删除Job
        if (StringUtil.notNull(schedules.getRunNumber()) && schedules.getRunNumber().equals(1l)) {
            // Stays null unless the record has an id, so finally closes a connection only when one
            // was opened.
            GeneralDBAccess gdba = null;
            try {
                // Job removal runs before the database update; if it throws, the update is skipped
                // and the error log below runs instead.
                ScheduleUtil.delJob(schedules.getName(), schedules.getGroupName());//删除

                //修改DB中数据
                if (schedules.getSchedulesid() != null) {
                    gdba = GeneralDBAccessUtil.getInstance("apps");
                    // Called on the same object before the three fields below are set, so those
                    // fields are what this run changes in the row.
                    gdba.selectById(schedules);
                    schedules.setDcode(ConstVars.dataStatusCode.DISABLE.getCode());
                    schedules.setRunEndTime(DateTimeUtil.getNowTimestamp());
                    // The enum constant is picked by the success flag passed in from execute and
                    // stored as its toString text.
                    schedules.setRunResult((success ? space.core.apps.common.ConstVars.schedule_status.success
                            : space.core.apps.common.ConstVars.schedule_status.fail).toString());

                    gdba.updateById(schedules);

                    // Without this commit the update is not persisted; the connection is closed in
                    // finally either way.
                    gdba.commit();
                }

                log.info(
                        new StringBuilder(" ###### ")
                                .append("运行次数已到，删除该任务：")
                                .append(schedules.getName())
                                .append("@desc=")
                                .append(schedules.getDesc())
                                .toString()
                );
            } catch (Exception e) {
                // The failure is logged and printed, not rethrown, so the outer catch in execute
                // does not see it.
                log.error(
                        new StringBuilder(" ###### ERROR ###### ")
                                .append("运行次数已到，删除该任务：")
                                .append(schedules.getName())
                                .append("@desc=")
                                .append(schedules.getDesc())
                                .append("：删除失败")
                                .toString()
                );

                e.printStackTrace();
            } finally {
                if (gdba != null) {
                    gdba.close();
                }
            }
        }
    }
}

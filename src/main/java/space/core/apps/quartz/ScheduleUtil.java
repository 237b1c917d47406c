/*
 * Static helpers around the Scheduler held by ScheduleListener. addJob builds a job and a cron
 * trigger that share one name and group, attaches the data map to the trigger, and schedules them.
 * delJob, pauseJob and resumeJob find them again by that same pair. startAllJob and shutdownAllJob
 * check for a null scheduler; the other methods do not. invokeBySchedule is the run path
 * ScheduleBaseRun uses: it creates the configured ScheduleBaseTransaction subclass, injects the
 * schedule, calls the named method, then calls close.
 */
package space.core.apps.quartz;

import apps.pojo.Schedules;

import java.lang.reflect.Method;
import java.util.Date;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

public class ScheduleUtil {

    /**
     * 添加任务计划到调度器容器中
     *
     * @param name            任务名称
     * @param group           任务分组,null表示默认分组
     * @param jobCls          任务类
     * @param operationRule   CRON时间表达式
     * @param dataMap         任务数据
     * @return                任务首次触发时间
     * @throws Exception
     */
    public static Date addJob(String name
            , String group
            , Class<? extends Job> jobCls
            , String operationRule
            , JobDataMap dataMap) throws Exception {
        try {
            // The job and trigger use the same name and group, so delJob's JobKey and the
            // TriggerKey in pauseJob and resumeJob both resolve from one pair.
            JobDetail job = JobBuilder.newJob(jobCls).withIdentity(name, group).build();

            // 构建CRON触发器
            Trigger trigger = TriggerBuilder.newTrigger()
                    .withIdentity(name, group)
                    .withSchedule(CronScheduleBuilder.cronSchedule(operationRule))
                    .usingJobData(dataMap)
                    .build();

            //获得调度器容器，添加
            Scheduler scheduler = ScheduleListener.getScheduler();
            // Quartz returns the first fire time and throws ObjectAlreadyExistsException if a job
            // with this key is already stored.
            Date result = scheduler.scheduleJob(job, trigger);

            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 删除任务调度
     *
     * @param jobName
     * @param group
     * @return
     * @throws Exception
     */
    public static boolean delJob(String jobName, String group) throws Exception {
        try {
            //从调度器容器中获得
            Scheduler scheduler = ScheduleListener.getScheduler();

            JobKey key = new JobKey(jobName, group);
            // Quartz also removes the job's triggers and returns false when no job has this key.
            return scheduler.deleteJob(key);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 暂停任务调度
     *
     * @param jobName
     * @param group
     * @throws Exception
     */
    public static void pauseJob(String jobName, String group) throws Exception {
        try {
            Scheduler scheduler = ScheduleListener.getScheduler();
            // The trigger key is built from the job name, which matches only because addJob gives
            // the trigger the same name and group.
            TriggerKey key = new TriggerKey(jobName, group);

            scheduler.pauseTrigger(key);//暂停一个触发器
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 恢复任务调度
     *
     * @param jobName
     * @param group
     */
    public static void resumeJob(String jobName, String group) {
        try {
            Scheduler scheduler = ScheduleListener.getScheduler();
            TriggerKey key = new TriggerKey(jobName, group);

            // Unlike pauseJob, a SchedulerException here is printed and not thrown.
            scheduler.resumeTrigger(key);//恢复一个触发器

        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动所有任务调度
     */
    public static void startAllJob() {
        try {
            Scheduler scheduler = ScheduleListener.getScheduler();
            if (scheduler != null) {
                if (!scheduler.isStarted())
                    scheduler.start();
            }
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有任务调度
     */
    public static void shutdownAllJob() {
        try {
            Scheduler scheduler = ScheduleListener.getScheduler();
            // Quartz's shutdown() does not wait for running jobs to finish.
            if (scheduler != null)
                scheduler.shutdown();

        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Schedule运行Method
     *
     * @param schedules
     * @throws Exception
     */
    public static void invokeBySchedule(Schedules schedules) throws Exception {
        ScheduleBaseTransaction sbt = null;
        Method closeMethod = null;
        try {
            // getClassPath must be a fully qualified class name, and newInstance needs an
            // accessible no-arg constructor.
            Class<?> cls = Class.forName(schedules.getClassPath());//反射实例化任务类
            Object obj = cls.newInstance();

            // If the class does not extend ScheduleBaseTransaction, the cast throws before
            // closeMethod is set, so finally has nothing to call.
            sbt = (ScheduleBaseTransaction) obj;
            sbt.setSchedule(schedules);//注入Schedules

            // close is looked up before the task runs so that finally can release the cached
            // connections even when the task method throws; getMethod finds the public close
            // inherited from ScheduleBaseTransaction.
            closeMethod = cls.getMethod("close");//释放资源
            closeMethod.setAccessible(true);

            // The method must be public and take no parameters; for example, class ScheduleTest
            // with method test_2.
            Method method = cls.getMethod(schedules.getMethodName());
            method.setAccessible(true);

            // An exception thrown inside the task arrives wrapped in InvocationTargetException and
            // is rethrown to ScheduleBaseRun.
            method.invoke(sbt);
        } catch (Exception e) {
            throw e;
        } finally {
            if (closeMethod != null) {
                try {
                    // A close failure is only printed, so it does not replace an exception already
                    // thrown by the task.
                    closeMethod.invoke(sbt);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

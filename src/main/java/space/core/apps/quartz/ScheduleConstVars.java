/*
 * String keys and defaults shared by the scheduler code. SCHEDULE_OBJ is the JobDataMap key under
 * which ScheduleBaseRun finds the Schedules object. The other keys name schedule attributes. The
 * file also holds the two status values and the default group and task names.
 */
package space.core.apps.quartz;

public class ScheduleConstVars {

    public final static String SCHEDULE = "schedule";                   //任务计划
    /**
     * ScheduleBaseRun casts the value stored under this key to Schedules, so the data map given to
     * addJob must hold a Schedules object under it.
     */
    public final static String SCHEDULE_OBJ = "schedule_obj";           //任务计划对象：Schedules
    public final static String NAME = "name";                           //名称
    public final static String DESC = "desc";                           //描述
    public final static String GROUP = "group";                         //分组
    public final static String RULE = "rule";                           //时间规则
    public final static String STATUS = "status";                       //状态 enable/disabled
    public final static String START_RUN = "startRun";                  //立即执行的时间
    public final static String CLASSPATH = "classPath";                 //调用类
    public final static String METHOD = "method";                       //调用方法
    public final static String RUN_NUMBER = "runNumber";                //运行多少次后停止
    public final static String DATA = "data";                           //计划任务所需数据

    public final static String STATUS_DISABLED = "disabled";            //停用
    public final static String STATUS_ENABLE = "enable";                //启用


    public final static String DEFAULT_GROUP_NAME = "SpaceScheudleGroup";    //默认分组
    public final static String DEFAULT_TASK_NAME = "SpaceScheduleTask";      //默认任务
}

package space.core.apps.quartz;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.quartz.Scheduler;

/**
 * Holds the single static Quartz Scheduler that ScheduleUtil reads for every operation. Both
 * servlet lifecycle callbacks are empty, so the field stays null until setScheduler is called.
 */
public class ScheduleListener implements ServletContextListener{

    private static Scheduler scheduler;

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static void setScheduler(Scheduler scheduler) {
        ScheduleListener.scheduler = scheduler;
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
    }

}

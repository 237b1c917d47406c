/*
 * Sample task for invokeBySchedule: test_1 prints a line, and test_2 also prints the schedule
 * injected by setSchedule.
 */
package space.core.apps.quartz.test;

import space.core.apps.quartz.ScheduleBaseTransaction;

public class ScheduleTest extends ScheduleBaseTransaction {
    private static final long serialVersionUID = 1L;

    public ScheduleTest() {
    }

    public void test_1() {
        System.out.println("ScheduleTest.test_1()");
    }

    public void test_2() {
        System.out.println("ScheduleTest.test_2()");
        System.out.println(this.getSchedule());
    }
}

package space.core.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import apps.pojo.Schedules;
import space.WebTest;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * Schedules from schedule.xml (a cron task, a task run once at startup) and one-shot tasks of ScheduleImpl.
 */
public class ScheduleImplTest extends WebTest {

	static final String TASK = "space.core.apps.quartz.test.ScheduleTest";

	@Test
	public void cronAndStartupSchedulesRun() throws Exception {
		port();
		// scheduleTest2 has startRun="true": ServerAfterStartupServlet ran it once; its cron is yearly
		assertTrue(console().contains("ScheduleTest.test_2()"));
		// scheduleTest1 runs every 10 seconds
		int runs = count("ScheduleTest.test_1()");
		Thread.sleep(11000);
		assertTrue(count("ScheduleTest.test_1()") > runs);
	}

	@Test
	public void oneShotTaskRunsOnceAndIsDisabled() throws Exception {
		port();
		Long id = add("S-42", "test_2", 3000, false);
		for (int i = 0; i < 150 && !ran("S-42"); i++) {
			Thread.sleep(100);
		}
		assertTrue(ran("S-42"), "the task ran with its data");
		Schedules s = read(id);
		for (int i = 0; i < 50 && !"success".equals(s.getRunResult()); i++) {
			Thread.sleep(100);
			s = read(id);
		}
		assertEquals("success", s.getRunResult());
		assertEquals(71L, s.getDcode());
	}

	@Test
	public void failedOneShotTaskIsRecordedAsFailed() throws Exception {
		port();
		Long id = add("F-44", "noSuchTask", 2000, false);
		Schedules s = read(id);
		for (int i = 0; i < 150 && !Long.valueOf(71L).equals(s.getDcode()); i++) {
			Thread.sleep(100);
			s = read(id);
		}
		assertEquals("fail", s.getRunResult());
		assertEquals(71L, s.getDcode());
	}

	@Test
	public void deletedTaskDoesNotRun() throws Exception {
		port();
		Long id = add("D-43", "test_2", 4000, true);
		Schedules s = read(id);
		assertEquals("delete", s.getRunResult());
		assertEquals(71L, s.getDcode());
		Thread.sleep(6000);
		assertFalse(ran("D-43"));
	}

	/** A one-shot ScheduleTest method in the given milliseconds, with the order in its data; deleted at once if asked. */
	static Long add(String order, String method, long in, boolean delete) throws Exception {
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		try {
			String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + in));
			Long id = ScheduleImpl.addSchedule("一次性任务", at, TASK, method, 1L, Map.of("order", order), gdba);
			if (delete) {
				assertEquals(1, ScheduleImpl.delSchedule(id, gdba));
			}
			gdba.commit();
			return id;
		} finally {
			gdba.close();
		}
	}

	static Schedules read(Long id) throws Exception {
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		try {
			Schedules s = new Schedules();
			s.setSchedulesid(id);
			gdba.selectById(s);
			return s;
		} finally {
			gdba.close();
		}
	}

	/** test_2 printed its schedule, with this order in the data, on a line of its own. */
	static boolean ran(String order) {
		return java.util.regex.Pattern.compile("(?m)^Schedules \\[[^\n]*\\{\"order\":\"" + order + "\"}").matcher(console()).find();
	}

	static int count(String text) {
		return console().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}
}

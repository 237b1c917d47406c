/*
 * Creates a process with lcAdd, reads its lcid from bpm_lc, and saves the template bpm.xml
 * unchanged through lcUpdate. It then publishes a designer JSON and checks the jpdl.xml in a
 * numbered version folder, the stored JSON copy and the bpm_lctfbjl row. A second publish makes
 * folder 2 and a second row. A task without handleType makes publishing fail, leaving no folder
 * and no row. addFlow sets key and removeFlowFolder reads it, deleting the process folder after
 * each test.
 */
package space.core.dev.service.action.bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import space.core.common.utils.FileUtil;
import space.core.dev.DevSession;

/**
 * Designing and publishing a flow on the developer console: lcAdd makes the flow and its bpm.xml from the template,
 * lcPublish turns the designer JSON into <wjml><bbh>/<key>.jpdl.xml and .json and records the publication.
 */
class LcServiceTest extends DevSession {

	/**
	 * The path is relative, so it resolves against the working directory; the tests expect the
	 * project root there.
	 */
	private static final File BPM = new File("src/main/webapp/WEB-INF/apps/sys/bpm");

	/**
	 * Stays null until addFlow runs, so the cleanup skips deletion when a test fails before a key
	 * is made.
	 */
	private String key;

	@AfterEach
	void removeFlowFolder() throws Exception {
		if (key != null) {
			FileUtil.deleteDir(new File(BPM, key));
		}
	}

	/** start, 部门主管 (handleType 10000), 审批角色 (10100), a decision and the end; a task without reviewer when noReviewer. */
	private static String design(String key, boolean noReviewer) {
		// These fields are shared by both task nodes. messageType holds a JSON array encoded as a
		// string, which is why its quotes are escaped twice.
		String task = "\"type\":\"task\",\"name\":\"task\",\"nodeMode\":\"1000\",\"refuseHandle\":\"end\",\"messageType\":\"[\\\"sysMsg\\\"]\"";
		// Only deptHead depends on noReviewer: when it is true, deptHead has neither handleType
		// nor role, while roleAudit keeps 10100 and role 9200. Line l4 carries the name 是 from
		// decision to end.
		return "{\"title\":\"测试\",\"key\":\"" + key + "\",\"nodes\":{"
				+ "\"start\":{\"id\":\"start\",\"type\":\"start\",\"name\":\"start\",\"title\":\"开始\"},"
				+ "\"deptHead\":{\"id\":\"deptHead\"," + task + ",\"title\":\"部门主管审核\"" + (noReviewer ? "" : ",\"handleType\":\"10000\"") + "},"
				+ "\"roleAudit\":{\"id\":\"roleAudit\"," + task + ",\"title\":\"角色审核\",\"handleType\":\"10100\",\"role\":[\"9200\"]},"
				+ "\"decision\":{\"id\":\"decision\",\"type\":\"decision\",\"name\":\"decision\",\"title\":\"判断\"},"
				+ "\"end\":{\"id\":\"end\",\"type\":\"end\",\"name\":\"end\",\"title\":\"结束\"}},\"lines\":{"
				+ "\"l1\":{\"from\":\"start\",\"to\":\"deptHead\",\"name\":\"\"},\"l2\":{\"from\":\"deptHead\",\"to\":\"roleAudit\",\"name\":\"\"},"
				+ "\"l3\":{\"from\":\"roleAudit\",\"to\":\"decision\",\"name\":\"\"},\"l4\":{\"from\":\"decision\",\"to\":\"end\",\"name\":\"是\"}}}";
	}

	private String addFlow() throws Exception {
		// Logs in with mk 1 and requires the devUserToken element; on failure the page itself is
		// the assertion message.
		String login = action("devLogin", "devName", DEV_NAME, "devPwd", DEV_PWD, "mk", "1").body();
		assertTrue(login.contains("id=\"devUserToken\""), login);
		key = code("bpmt");
		assertTrue(action("lcAdd", "mc", "测试流程" + key, "key", key, "lclbid", "1", "hslc", "11", "lcbh", "T").body().contains("增加成功"));
		// key is quoted with backticks because it is a reserved word in MySQL syntax. The key is
		// new for each run, so the first row is this flow.
		return query("base", "select lcid from bpm_lc where `key` = :key", "key", key).get(0).get("lcid").toString();
	}

	@Test
	void publishWritesJpdlAndJsonAndRecordsIt() throws Exception {
		String lcid = addFlow();
		String bpmXml = Files.readString(new File(BPM, key + "/" + key + ".bpm.xml").toPath());
		assertTrue(action("lcUpdate", "lcid", lcid, "mc", "测试流程" + key, "bpm_xml", bpmXml).body().contains("修改成功"));
		assertTrue(action("codeAfterSelect", "lcid", lcid).body().contains("action=lcPublish"), "the process page publishes");
		assertTrue(action("lcPublish", "lcid", lcid, "json", design(key, false)).body().contains("发布成功"));

		// The first publication lands in version folder 1.
		String jpdl = Files.readString(new File(BPM, key + "/1/" + key + ".jpdl.xml").toPath());
		// The jpdl process key is the flow key with a sys. prefix.
		assertTrue(jpdl.contains("key=\"sys." + key + "\""), jpdl);
		assertTrue(jpdl.contains("<task name=\"deptHead\">") && jpdl.contains("<task name=\"roleAudit\">"), jpdl);
		// refuseHandle end on each task produces a reject transition to end, and the name of
		// decision line l4 becomes its transition name.
		assertTrue(jpdl.contains("<transition name=\"reject\" to=\"end\"/>") && jpdl.contains("<transition name=\"是\" to=\"end\"/>"), jpdl);
		assertTrue(jpdl.contains("<decision name=\"decision\">") && jpdl.contains("EndListener"), jpdl);
		// The published JSON file equals the submitted design apart from surrounding whitespace.
		assertEquals(design(key, false), Files.readString(new File(BPM, key + "/1/" + key + ".json").toPath()).strip());
		List<Map<String, Object>> published = query("base", "select bbh, json_wjlj, mkid from bpm_lctfbjl where lcid = :lcid", "lcid", lcid);
		assertEquals(1, published.size());
		// json_wjlj stores the path relative to the web root, including the version folder.
		assertEquals("/WEB-INF/apps/sys/bpm/" + key + "/1/" + key + ".json", published.get(0).get("json_wjlj"));

		// Publishing the same design again does not overwrite: it gets version 2 and a second
		// record.
		assertTrue(action("lcPublish", "lcid", lcid, "json", design(key, false)).body().contains("发布成功"));
		assertTrue(new File(BPM, key + "/2/" + key + ".jpdl.xml").isFile());
		assertEquals(2, query("base", "select bbh from bpm_lctfbjl where lcid = :lcid", "lcid", lcid).size());
	}

	@Test
	void taskWithoutReviewerIsNotPublished() throws Exception {
		String lcid = addFlow();
		String page = action("lcPublish", "lcid", lcid, "json", design(key, true)).body();
		assertTrue(page.contains("调用失败"), page);
		assertFalse(new File(BPM, key + "/1").exists());
		assertTrue(query("base", "select bbh from bpm_lctfbjl where lcid = :lcid", "lcid", lcid).isEmpty());
	}
}

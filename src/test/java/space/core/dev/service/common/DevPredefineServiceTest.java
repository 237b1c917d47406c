/*
 * Runs the predefined lclb services through the console in order: add, find the id in lclbList,
 * read it back, update it, read again, delete it and check it is gone. Each step depends on the
 * row the previous one left.
 */
package space.core.dev.service.common;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

/** Predefined services (dev.predefine.service.xml) on bpm_lclb through lclbAdd, lclbInfo, lclbUpdate, lclbDelete. */
class DevPredefineServiceTest extends DevSession {

	@Test
	void insertSelectUpdateDelete() throws Exception {
		login();
		String mc = code("lb");
		assertTrue(action("lclbAdd", "mc", mc, "ms", "描述").body().contains("增加成功"));
		// The id is found in lclbList by the name just added, so the name is made per run with
		// code.
		String id = rowId(get("/devService?action=lclbList&mc=" + mc).body(), mc);
		assertNotNull(id, "inserted into the current module");
		assertTrue(action("lclbInfo", "lclbid", id).body().contains("value=\"" + mc + "\""));
		// Only mc is sent, and lclbInfo afterwards must show the new name.
		assertTrue(action("lclbUpdate", "lclbid", id, "mc", mc + "x").body().contains("更新成功"));
		assertTrue(action("lclbInfo", "lclbid", id).body().contains("value=\"" + mc + "x\""));
		assertTrue(action("lclbDelete", "lclbid", id).body().contains("删除成功"));
		assertNull(rowId(get("/devService?action=lclbList&mc=" + mc).body(), mc));
	}

	@Test
	void updateWithoutIdIsRefused() throws Exception {
		login();
		// No lclbid is sent, so the update is refused with 缺少数据 rather than touching any row.
		assertTrue(action("lclbUpdate", "mc", "x").body().contains("更新失败，错误：缺少数据"));
	}
}

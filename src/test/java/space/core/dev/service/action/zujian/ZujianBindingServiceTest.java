/*
 * Runs as zjtest against the pages PC and MOBILE, which are passed as ymid, and creates fresh
 * components in each test with add. The main test publishes text to a PC component and a mobile
 * one, binds them, then requests the runtime page with a desktop User-Agent and a mobile one. It
 * also checks the refused delete, the cancel and the delete that follows. The other tests try
 * same-terminal binding and disabling a bound component, and each ends with no binding left.
 */
package space.core.dev.service.action.zujian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Binding a PC component to a mobile one: the choice list, the binding rules, the runtime picking the component
 * of the requesting terminal, the refused delete and disable of a bound component, and cancelling.
 */
class ZujianBindingServiceTest extends ZujianSession {

	/**
	 * Saves the edit file with mrxs 21, keeps the current zjlbm, and wraps text in a space-content
	 * div. The answer holds 保存并发布完成 when saving and publishing succeed.
	 */
	String publish(String zjid, String text) throws Exception {
		return action("zujianEdit", "zjid", zjid, "mrxs", "21", "zjlbm", zj(zjid).get("zjlbm").toString(), "bjwj_txt",
				"<html><body><div id=\"space-content\">" + text + "</div></body></html>").body();
	}

	@Test
	void bindAcrossTerminalsAndCancel() throws Exception {
		loginZjtest();
		String pcDm = code("b"), mobDm = code("m");
		String pc = add(PC, pcDm, "10001"), mob = add(MOBILE, mobDm, "10000");
		assertEquals("11", zj(mob).get("zdlbm").toString());
		assertTrue(publish(pc, "电脑版").contains("保存并发布完成"));
		assertTrue(publish(mob, "手机版").contains("保存并发布完成"));

		// zjChooseList_21 offers mobile candidates for a PC component, and zjChooseList_22 does
		// the reverse. Each must offer the partner before binding.
		assertEquals(mob, rowId(action("zjChooseList_21", "zjid", pc, "ymid", MOBILE, "mc", mobDm).body(), mobDm));
		assertEquals(pc, rowId(action("zjChooseList_22", "zjid", mob, "ymid", PC, "mc", pcDm).body(), pcDm));
		// bindingZD_11 refuses components that are not on the same page, while bindingZD_21 binds
		// across terminals.
		assertTrue(ok(action("bindingZD_11", "zjid", pc, "bd_zjid", mob), "非同一页面下的组件不允许绑定"));
		assertTrue(ok(action("bindingZD_21", "zjid", pc, "bd_zjid", mob), "终端绑定成功"));
		// The PC side gets sfdzd 11, and each side's glzdzjid points to the other.
		assertEquals("11", zj(pc).get("sfdzd").toString());
		assertEquals(mob, zj(pc).get("glzdzjid").toString());
		assertEquals(pc, zj(mob).get("glzdzjid").toString());
		assertNull(rowId(action("zjChooseList_21", "zjid", pc, "ymid", MOBILE, "mc", mobDm).body(), mobDm), "bound ones are not offered");

		String url = "/apps?app=zjtest&destination=pc." + pcDm;
		assertTrue(get(url).body().contains("电脑版"));
		// The same URL, sent with an iPhone Mobile User-Agent, must serve the mobile component's
		// text.
		HttpResponse<String> phone = client.send(HttpRequest.newBuilder(URI.create(url(url)))
				.header("User-Agent", "Mozilla/5.0 (iPhone) Mobile").GET().build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(phone.body().contains("手机版"), phone.body());

		// Deleting a bound component is refused, and zjztm stays 21.
		assertTrue(ok(action("zjDelete", "zjid", pc), "无法删除"));
		assertEquals("21", zj(pc).get("zjztm").toString());

		String before = action("zjCancelBinding_before", "zjid", pc, "bd_zjid", mob).body();
		assertTrue(before.contains(pcDm) && before.contains(mobDm), before);
		assertTrue(ok(action("zjCancelBinding", "zjid", pc), "成功解除绑定"));
		// Cancelling from the PC side also clears the mobile side. A second cancel answers 无需解除绑定
		// (nothing to unbind), and the delete then succeeds.
		assertEquals("21", zj(mob).get("sfdzd").toString());
		assertNull(zj(mob).get("glzdzjid"));
		assertTrue(ok(action("zjCancelBinding", "zjid", pc), "无需解除绑定"));
		assertTrue(ok(action("zjDelete", "zjid", pc), "删除成功"));
	}

	@Test
	void componentsOfTheSameTerminalAreNotBound() throws Exception {
		loginZjtest();
		String a = add(PC, code("b"), "10001"), b = add(PC, code("b"), "10001");
		// Two PC components cannot be bound, and sfdzd stays 21.
		assertTrue(ok(action("bindingZD_21", "zjid", a, "bd_zjid", b), "组件无法与相同终端的组件进行绑定"));
		assertEquals("21", zj(a).get("sfdzd").toString());
	}

	@Test
	void aBoundComponentIsNotDisabled() throws Exception {
		loginZjtest();
		String pc = add(PC, code("b"), "10001"), mob = add(MOBILE, code("m"), "10000");
		// Binding also works when started from the mobile side.
		assertTrue(ok(action("bindingZD_22", "zjid", mob, "bd_zjid", pc), "终端绑定成功"));
		String page = action("zujianEdit", "zjid", pc, "mrxs", "21", "zjlbm", "10001", "jlztm", "11", "bjwj_txt",
				"<html><body><div id=\"space-content\"></div></body></html>").body();
		// Saving jlztm 11 on a bound component is refused with 无法停用, and jlztm stays 21. The
		// binding is then cancelled.
		assertTrue(page.contains("无法停用"), page);
		assertEquals("21", zj(pc).get("jlztm").toString());
		assertTrue(ok(action("zjCancelBinding", "zjid", mob), "成功解除绑定"));
	}
}

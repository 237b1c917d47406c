/*
 * Exercises the component pages of the developer console end to end: each test logs into module
 * zjtest, creates its own components through add, drives zujianEdit and the issue actions over
 * HTTP, then checks the core_zj and core_zjfbjl rows and the files under src/main/webapp. Publish
 * records are read newest first, so a test can count one new record per publish and read the
 * latest at index 0. Run files are deleted before a publish so that a later read shows the publish
 * rewrote them. One test changes the static CommonVars.projectEnvironment by reflection and
 * restores it in a finally block, because that value is shared by every test in the JVM.
 */
package space.core.dev.service.action.zujian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.common.CommonVars;
import space.core.common.ConstVars;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.Md5Util;
import space.core.common.utils.SignatureUtil;

/**
 * Components on the developer console: add, edit and publish (one, a page, the module, all modules), the run
 * file in the runtime, website includes, delete and recover, publish records and backups.
 */
class ZujianServiceTest extends ZujianSession {

	/**
	 * Path under src/main/webapp; a new component's bjwj and yxwj both start with this file's
	 * text, and the first backup holds it too.
	 */
	static final String TEMPLATE = "/dev/template/subassembly/template/default.htm";

	/** An app component's edit file: html, head and the space-content div around body. */
	static String appPage(String body) {
		// Ends with a line end, while text() strips trailing ones, so comparisons call
		// stripTrailing on the expected value.
		return "<html>\n<head><title>组件</title></head>\n<body>\n<div id=\"space-content\">" + body + "</div>\n</body>\n</html>\n";
	}

	/** zujianEdit with the component's own zjlbm, mrxs 21 and a publish note; nv override these fields. */
	String edit(String zjid, String bjwjTxt, String... nv) throws Exception {
		// The zjlbm default is read from the current row so an edit keeps it; later nv pairs win,
		// so edit(id, t, "fbms", "v2") sends fbms v2 in place of the default.
		return action("zujianEdit", fields(new String[] { "zjid", zjid, "mrxs", "21", "zjlbm", zj(zjid).get("zjlbm").toString(),
				"bjwj_txt", bjwjTxt, "fbms", "改版" }, nv)).body();
	}

	@Test
	void addComponent() throws Exception {
		loginZjtest();
		String dm = code("z");
		// zjlbm 10001 on page 70 gives a PC app component, the kind the list labels PC应用组件.
		String zjid = add(PC, dm, "10001");
		Map<String, Object> z = zj(zjid);
		// The file stem repeats ymid before zjid: for zjid 123 it is
		// /web/subassembly/app/pc/70/123/70123.
		String dir = "/web/subassembly/app/pc/70/" + zjid + "/70" + zjid;
		assertEquals(dir + "_edit.jsp", z.get("bjwj"));
		assertEquals(dir + "_run.jsp", z.get("yxwj"));
		// add sends no zdlbm, so the 21 here is set by the service.
		assertEquals("21", z.get("zdlbm").toString());
		assertEquals(MKID, z.get("mkid").toString());
		assertEquals(text(TEMPLATE), text(z.get("bjwj")));
		assertEquals(text(TEMPLATE), text(z.get("yxwj")));
		// Creation writes exactly one record, pointing at bjwj itself rather than at a backup
		// copy.
		List<Map<String, Object>> rec = records(zjid);
		assertEquals(1, rec.size());
		assertEquals(z.get("bjwj"), rec.get(0).get("bjwjlj"));
		assertTrue(rec.get(0).get("fbms").toString().startsWith("创建于"));
		assertTrue(get("/devService?action=zujianList&ymid=70&mc=" + dm).body().contains("PC应用组件"));
		// zujianInfo shows the edit file HTML-escaped, so the template's div appears as &lt;div.
		assertTrue(get("/devService?action=zujianInfo&zjid=" + zjid).body().contains("&lt;div id=\"space-content\"&gt;"));
	}

	@Test
	void editAndPublish() throws Exception {
		loginZjtest();
		String zjid = add(PC, code("e"), "10001");
		Map<String, Object> z = zj(zjid);
		// Covers the three markers the publish rewrites: a permission attribute, an
		// @permission{...}@ block and an @service{...}@ block with backtick-quoted keys.
		String txt = appPage("<button permission=\"edit\">改</button><i>@permission{`name`:`del`}@</i>"
				+ "<script>@service{`name`:`save`,`type`:`sync`,`refresh`:`true`}@</script>");
		assertTrue(edit(zjid, txt, "mc", "改名", "fbms", "第二版").contains("保存并发布完成"));

		// records is ordered by zjfbjlid descending, so index 0 is the record of this edit.
		Map<String, Object> rec = records(zjid).get(0);
		assertEquals("第二版", rec.get("fbms"));
		// The edit's record points at a backup named <zjfbjlid>_<zjid>_backup.jsp under the
		// component's backup folder, not at bjwj.
		assertEquals("/web/subassembly/app/pc/70/" + zjid + "/backup/" + rec.get("zjfbjlid") + "_" + zjid + "_backup.jsp", rec.get("bjwjlj"));
		assertEquals(text(TEMPLATE), text(rec.get("bjwjlj")), "the old edit file is backed up");
		assertEquals(txt.stripTrailing(), text(z.get("bjwj")));
		assertEquals("改名", zj(zjid).get("mc"));

		// z was read before the edit; the test relies on the yxwj path staying the same.
		String run = read(z.get("yxwj"));
		assertTrue(run.startsWith("<%@ page language=\"java\" import=\"java.util.*\""), run);
		assertTrue(run.contains("<%@ taglib prefix=\"app\" uri=\"http://space/apps/tags\"%>"), run);
		assertTrue(run.contains("<c:set var=\"curModuleDm\" value=\"zjtest\"/>"), run);
		assertTrue(run.contains("<head>\n <meta charset=\"UTF-8\">"), run);
		assertTrue(run.contains("<div v-cloak id=\"space-content\">"), run);
		// Permission names get the module code as prefix: edit becomes zjtest.edit.
		assertTrue(run.contains("<button <app:permissionAttr val=\"zjtest.edit\" />>"), run);
		assertTrue(run.contains("<app:permissionAttr val=\"zjtest.del\" format=\"simple\" />"), run);
		// The service name gets the same prefix, and type and refresh are carried over as
		// attributes.
		assertTrue(run.contains("<app:token name='zjtest.save' type='sync' refresh='true' />"), run);
		// The page type 11 and the MD5 of zjid are written in the last script before </html>.
		assertTrue(run.contains("spacePageTypeCode = \"11\", spacePageHashCode = \"" + Md5Util.encryption(zjid) + "\";</script>\n</html>"), run);
		assertFalse(run.contains("@service") || run.contains("@permission"), run);
	}

	@Test
	void publishOnePageAndModule() throws Exception {
		loginZjtest();
		String dm = code("p");
		String zjid = add(PC, dm, "10001");
		assertTrue(edit(zjid, appPage("v1")).contains("保存并发布完成"));
		String yxwj = zj(zjid).get("yxwj").toString();
		// Removing the run file makes the later reads prove that issueZj rewrote it.
		web(yxwj).delete();

		assertTrue(ok(action("issueZj", "zjid", zjid), "发布成功"));
		assertTrue(read(yxwj).contains("<div v-cloak id=\"space-content\">v1</div>"));
		// Three records: creation, the edit and this issueZj.
		assertEquals(3, records(zjid).size());
		// The "" value makes fields drop yyzjlbm, so this component is added without it and must
		// still publish.
		assertTrue(ok(action("issueZj", "zjid", add(PC, code("t"), "10001", "yyzjlbm", "")), "发布成功"), "without yyzjlbm");

		// the page and the module: other components of the test module may fail, this one must not
		web(yxwj).delete();
		String page = action("issueAll", "ymid", PC).body();
		// Other components of page 70 may fail, so either message is accepted; only this one's
		// name must not be listed.
		assertTrue(page.contains("PC 页面下所有组件已发布完成") || page.contains("以下组件未能发布"), page);
		assertFalse(page.contains("组件" + dm), page);
		assertTrue(read(yxwj).contains("v1"));
		// Each bulk publish adds one record for this component: 3, then 4, then 5.
		assertEquals(4, records(zjid).size());

		web(yxwj).delete();
		page = action("issueAllByMk").body();
		assertTrue(page.contains("模块“组件测试”下所有组件已发布完成") || page.contains("以下组件未能发布"), page);
		assertFalse(page.contains("组件" + dm), page);
		assertTrue(read(yxwj).contains("v1"));
		assertEquals(5, records(zjid).size());
	}

	@Test
	void publishAllModulesChecksTheSignature() throws Exception {
		loginZjtest();
		String dm = code("a");
		String zjid = add(PC, dm, "10001");
		String yxwj = zj(zjid).get("yxwj").toString();
		web(yxwj).delete();

		// projectEnvironment is static, hence get and set on null; the old value is kept in dev
		// and put back in finally.
		Field env = CommonVars.class.getDeclaredField("projectEnvironment");
		env.setAccessible(true);
		Object dev = env.get(null);
		env.set(null, ConstVars.projectEnvironment.UAT);
		try {
			Map<String, String> p = new HashMap<>();
			p.put("action", "issueAllModuleAPI");
			p.put("uname", "issuer");
			p.put("nonce", "n0");
			p.put("timestamp", String.valueOf(System.currentTimeMillis()));
			// The signature covers the same four parameters that go into the query string, so the
			// timestamp must be the one in p.
			String sign = SignatureUtil.generateMD5Signature(p, "space-dev-update-token");
			String q = "/devService?action=issueAllModuleAPI&uname=issuer&nonce=n0&timestamp=" + p.get("timestamp");

			// Flips the first character between 0 and 1: a sign "a3f..." becomes "03f...", same
			// length but wrong. It is posted from a new instance, not from this logged-in one.
			Map<String, Object> bad = GsonUtil.jsonToMap(new ZujianServiceTest().post(q + "&sign=" + (sign.startsWith("0") ? "1" : "0") + sign.substring(1)).body());
			assertEquals("error", bad.get("code"));
			assertEquals("签名错误", bad.get("msg"));
			// A refused call publishes nothing, so the deleted run file is still missing.
			assertFalse(web(yxwj).exists());

			HttpResponse<String> r = new ZujianServiceTest().post(q + "&sign=" + sign);
			// warning is accepted because other components of the modules may fail to publish.
			assertTrue(r.body().contains("\"code\":\"success\"") || r.body().contains("\"code\":\"warning\""), r.body());
			assertFalse(r.body().contains("组件" + dm), r.body());
		} finally {
			env.set(null, dev);
		}
		assertTrue(web(yxwj).exists());
		// The newest record of a remote publish carries 来自远程发布请求 in kfztx.
		assertEquals("来自远程发布请求", records(zjid).get(0).get("kfztx"));

		web(yxwj).delete();
		// issueAllModule is then tried from the logged-in console with the environment restored.
		String page = action("issueAllModule").body();
		assertTrue(page.contains("以下组件未能发布") || page.contains("全部组件发布成功"), page);
		assertTrue(web(yxwj).exists());
	}

	@Test
	void runFileOpensInTheRuntime() throws Exception {
		loginZjtest();
		String dm = code("r");
		String zjid = add(PC, dm, "10001");
		// ${curModuleDm} must resolve to zjtest at run time; the @service with page makes a sync
		// request to this component's own page.
		assertTrue(edit(zjid, appPage("<p id=\"zjrun\">${curModuleDm}</p><button permission=\"edit\">改</button>"
				+ "<script>@service{`page`:`" + dm + "`,`type`:`sync`}@ @service{`name`:`save`,`type`:`sync`}@</script>")).contains("保存并发布完成"));

		// The runtime address is /apps with app zjtest and destination pc.<dm>, fetched from a new
		// instance.
		HttpResponse<String> r = new ZujianServiceTest().get("/apps?app=zjtest&destination=pc." + dm);
		assertEquals(200, r.statusCode(), r.body());
		String html = r.body();
		assertTrue(html.contains("<title>组件</title>"), html);
		assertTrue(html.contains("<p id=\"zjrun\">zjtest</p>"), html);
		// For this request the permission attribute renders as appAttr="no", and app-nopermission
		// appears in the page.
		assertTrue(html.contains("<button appAttr=\"no\">"), html);
		assertTrue(html.contains("space.allFunction.syncRequest({ url:\"/apps?token="), html);
		assertTrue(html.contains("app-nopermission"), html);
		// All app and JSTL tags must be rendered away by the JSP engine.
		assertFalse(html.contains("<app:") || html.contains("<c:"), html);
	}

	@Test
	void websiteComponentIncludesThePublicOne() throws Exception {
		loginZjtest();
		String pub = code("g");
		// zjlbm 10003 without yyzjlbm makes a public website component, whose bjwj starts as an
		// empty space-public div, not as TEMPLATE.
		String pubId = add(SITE, pub, "10003", "zdlbm", "21", "yyzjlbm", "");
		assertEquals("<div class=\"space-public\">\n</div>", text(zj(pubId).get("bjwj")));
		assertTrue(edit(pubId, "<div class=\"pub\">公共部分</div>\n").contains("保存并发布完成"));
		String pubRun = zj(pubId).get("yxwj").toString();
		// A public component's run file has no DOCTYPE, so it can be included into a full page.
		assertFalse(read(pubRun).contains("<!DOCTYPE"));

		// zjlbm 10002 is the non-public website kind, the one that may include public ones.
		String zjid = add(SITE, code("w"), "10002", "zdlbm", "21");
		assertTrue(edit(zjid, "<html>\n<body>\n<website-include page=\"" + pub + "\"/>\n<p>主体</p>\n</body>\n</html>\n").contains("保存并发布完成"));
		String run = read(zj(zjid).get("yxwj"));
		assertTrue(run.startsWith("<%@ page language=\"java\" import=\"java.util.*\" pageEncoding=\"UTF-8\"%>\n"
				+ "<%@ taglib uri=\"http://java.sun.com/jsp/jstl/core\" prefix=\"c\"%>\n<!DOCTYPE html >\n"), run);
		// website-include page="<dm>" becomes a jsp:include of the public component's yxwj.
		assertTrue(run.contains("<jsp:include page=\"" + pubRun + "\" flush=\"true\" />\n<p>主体</p>"), run);
		assertFalse(run.contains("website-include"), run);
	}

	@Test
	void deleteRecoverAndHistory() throws Exception {
		loginZjtest();
		String dm = code("d");
		String zjid = add(PC, dm, "10001");
		String txt = appPage("v2");
		assertTrue(edit(zjid, txt, "fbms", "v2").contains("保存并发布完成"));

		// Two publish records: creation and the v2 edit, newest first.
		List<?> fbjl = GsonUtil.jsonToList(action("zjFbjl", "zjid", zjid).body());
		assertEquals(2, fbjl.size());
		Map<?, ?> last = (Map<?, ?>) fbjl.get(0);
		assertEquals("v2", last.get("fbms"));
		// The JSON id comes back as a Number, so longValue gives plain digits for the jlid
		// parameter.
		String jlid = String.valueOf(((Number) last.get("zjfbjlid")).longValue());
		Map<String, Object> history = GsonUtil.jsonToMap(action("getSubassemblyHistoryContent", "jlid", jlid).body());
		// The v2 record's history is the text before the edit, the template.
		assertEquals(text(TEMPLATE), history.get("data").toString().stripTrailing());
		assertEquals(txt.stripTrailing(), GsonUtil.jsonToMap(action("getZujianEditFileContent", "zjid", zjid).body()).get("data").toString().stripTrailing());

		// The code check is per page and can skip one component: taken on 70 gives true, 70
		// excluding this zjid gives false, page 71 gives false.
		assertEquals("true", action("verifyZjDmIsRepeatAjax", "ymid", PC, "dm", dm).body());
		assertEquals("false", action("verifyZjDmIsRepeatAjax", "ymid", PC, "dm", dm, "zjid", zjid).body());
		assertEquals("false", action("verifyZjDmIsRepeatAjax", "ymid", MOBILE, "dm", dm).body());

		assertTrue(ok(action("zjDelete", "zjid", zjid), "删除成功"));
		// zjztm 11 marks a deleted component and 21 a live one; rowId finds it in exactly one of
		// the two lists.
		assertEquals("11", zj(zjid).get("zjztm").toString());
		assertNull(rowId(get("/devService?action=zujianList&ymid=70&mc=" + dm).body(), dm));
		assertEquals(zjid, rowId(get("/devService?action=getDelZjList&mc=" + dm).body(), dm));
		assertTrue(ok(action("zjRecover", "zjid", zjid), "恢复完成"));
		assertEquals("21", zj(zjid).get("zjztm").toString());
		assertEquals(zjid, rowId(get("/devService?action=zujianList&ymid=70&mc=" + dm).body(), dm));
		assertNull(rowId(get("/devService?action=getDelZjList&mc=" + dm).body(), dm));
	}

	@Test
	void aFailedPublishKeepsTheRunFile() throws Exception {
		loginZjtest();
		// Page 73 is the page whose components do not publish.
		String zjid = add(PC_BAD, code("f"), "10001");
		String yxwj = zj(zjid).get("yxwj").toString();
		// The text has no space-content div, and the edit reports 发布失败.
		assertTrue(edit(zjid, "<html><body><p>没有内容区</p></body></html>").contains("发布失败"));
		// A failed publish leaves yxwj with its earlier text, here still the template.
		assertEquals(text(TEMPLATE), text(yxwj));
		assertTrue(ok(action("issueAll", "ymid", PC_BAD), "以下组件未能发布"));
	}

	@Test
	void aWebsiteIncludeOfANonPublicComponentIsRefused() throws Exception {
		loginZjtest();
		String other = code("o");
		add(SITE, other, "10002", "zdlbm", "21");
		String zjid = add(SITE, code("w"), "10002", "zdlbm", "21");
		// The run file before the edit, to show a refused publish leaves it as it was.
		String before = read(zj(zjid).get("yxwj"));
		String page = edit(zjid, "<html><body><website-include page=\"" + other + "\"/></body></html>");
		// The included component is of the non-public kind 10002, so the include is refused.
		assertTrue(page.contains("发布失败") && page.contains("非公共组件"), page);
		assertEquals(before, read(zj(zjid).get("yxwj")));
	}
}

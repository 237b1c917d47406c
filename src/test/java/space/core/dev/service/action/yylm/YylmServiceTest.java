/*
 * Exercises application columns. A parent with two children is created, the children are reordered
 * both ways, code clashes are checked and edits are saved. A second test grants a column to a role
 * and checks the runtime menus through AppSession. Every column made here ends with jlztm 11.
 */
package space.core.dev.service.action.yylm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.apps.sys.service.AppSession;
import space.core.dev.DevSession;

class YylmServiceTest extends DevSession {

	/** Adds a column (type 100, PC) under pid ("" = top level) and returns its id. */
	private String addColumn(String dm, String pid) throws Exception {
		assertTrue(action("yylmAdd", "mc", "栏目" + dm, "xsmc", "显示" + dm, "dm", dm, "sjyylmid", pid, "yylmlbm", "100",
				"zdlbm", "21", "tzfsm", "21", "url", "/x").body().contains("新增成功"));
		// The list is filtered by name and parent pid, so the row found is the column just added.
		String id = rowId(get("/devService?action=yylmList&mc=" + dm + "&pid=" + pid).body(), dm);
		assertNotNull(id);
		return id;
	}

	private String sortedChildIds(String pid) throws Exception {
		// Reads the stored child order from the sort form's dataIds field, a comma-separated list
		// such as 12,11.
		Matcher m = Pattern.compile("name=\"dataIds\" size=\"60\" value=\"([\\d,]*)\"")
				.matcher(get("/devService?action=yylmSortBefore&pid=" + pid).body());
		// Fails when the form has no dataIds field of size 60.
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	void appColumns() throws Exception {
		login();
		String dm = code("c");
		String p = addColumn(dm, "");
		String a = addColumn(dm + "a", p);
		String b = addColumn(dm + "b", p);
		assertTrue(get("/devService?action=yylmList&mc=" + dm).body().contains("<td>2</td><td>21</td>"), "two children");
		assertNotNull(rowId(action("yyYmSelectList").body(), "<td>common</td>"), "pages to select");

		// Sorting to b,a and then back to a,b shows the order follows each submitted list, not
		// only the first change.
		assertTrue(action("yylmSortSubmit", "dataIds", b + "," + a).body().contains("排序成功"));
		assertEquals(b + "," + a, sortedChildIds(p));
		assertTrue(action("yylmSortSubmit", "dataIds", a + "," + b).body().contains("排序成功"));
		assertEquals(a + "," + b, sortedChildIds(p));

		// getDmIsRepeat answers false for a taken code and true once lmid names the column that
		// owns it.
		assertEquals("false", action("getDmIsRepeat", "dm", dm).body());
		assertEquals("true", action("getDmIsRepeat", "dm", dm, "lmid", p).body(), "own code is free");
		assertTrue(action("yylmAdd", "mc", "重复", "dm", dm, "yylmlbm", "100").body().contains("栏目代码重复"));

		// edit: type 300 (folder) clears the link fields; all three are disabled to stay out of the menus of sys
		assertTrue(action("yylmUpd", "yylmid", a, "dm", dm + "a", "yylmlbm", "300", "url", "/y", "jlztm", "11").body().contains("修改成功"));
		// The url /y was sent, yet after the change to type 300 the edit form shows url empty.
		assertTrue(get("/devService?action=yylmList&pid=" + p + "&editId=" + a).body().contains("name=\"url\" value=\"\""));
		// The other child and the parent are saved as type 100 with jlztm 11.
		for (String id : new String[] { b, p }) {
			assertTrue(action("yylmUpd", "yylmid", id, "yylmlbm", "100", "jlztm", "11").body().contains("修改成功"));
		}
	}

	/** A granted column (type 200, page 30) saved with an icon but no colours shows in the runtime menu of its role. */
	@Test
	void columnWithoutColoursShowsInTheRuntimeMenu() throws Exception {
		login();
		String dm = code("m");
		assertTrue(action("yylmAdd", "mc", "栏目" + dm, "xsmc", "显示" + dm, "dm", dm, "tb", "layui-icon-app", "yylmlbm", "200",
				"zdlbm", "100", "tzfsm", "11", "yyymid", "30").body().contains("新增成功"));
		String id = rowId(get("/devService?action=yylmList&mc=" + dm).body(), dm);
		// Two AppSession instances keep the two user logins apart.
		AppSession admin = new AppSession(), user = new AppSession();
		try {
			admin.enter("admin");
			// Grants the column to role 1. admin enters again after the grant so its menu is read
			// with the grant included.
			assertEquals("success", admin.call("sys_save_menu_role", "menuId", id, "role", "1").get("code").getAsString());
			assertNotNull(AppSession.menuUrl(admin.enter("admin"), "显示" + dm));
			assertNull(AppSession.menuUrl(user.enter("zhangsan"), "显示" + dm), "another role still gets its console");
		} finally {
			// finally makes sure the column is saved with jlztm 11 even when an assertion above
			// failed.
			assertTrue(action("yylmUpd", "yylmid", id, "yylmlbm", "200", "jlztm", "11").body().contains("修改成功"));
		}
	}
}

/*
 * Exercises post permissions as the tester account, whose department 5 sets the ceiling. The test
 * first gives department 5 the theme menu with four leaf services, then saves, reads and
 * batch-grants posts 5 and 6. It then checks how department-wide post-common grants and later
 * department cuts flow down to the posts. The helpers wrap the services with moduleCode sys. save
 * passes the same caret-joined string as both data and leafData, read turns a post's permission
 * reply into an id set, and tree collects every id of a tree service for department 5. Each step
 * builds on the state left by the one before, so the order matters.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/**
 * Post authorization as tester in unit 2 (apps-users.sql): posts 5 and 6 of department 5, capped by the record of
 * department 5, which the test sets first.
 */
class PostAuthorizationServiceTest extends AppSession {

	/**
	 * Four permission ids joined by ^, in the form that data and leafData take. Split on the
	 * escaped caret, it gives the set the department tree must equal.
	 */
	static final String THEMES = "sys_theme_manage^sys_add_theme^sys_upd_theme^sys_theme_info";

	JsonObject save(String postid, String data) throws Exception {
		return call("sys_save_post_permission", "moduleCode", "sys", "postid", postid, "data", data, "leafData", data);
	}

	Set<String> read(String postid) throws Exception {
		return dataSet(call("sys_post_permission", "moduleCode", "sys", "postid", postid));
	}

	JsonObject saveCommon(String data) throws Exception {
		return call("sys_save_post_common_permission", "moduleCode", "sys", "departmentid", "5", "data", data,
				"leafData", data);
	}

	Set<String> tree(String ark) throws Exception {
		return DepartmentAuthorizationServiceTest.treeIds(
				call(ark, "moduleCode", "sys", "departmentid", "5").getAsJsonArray("data"), new HashSet<>());
	}

	@Test
	void postGrantsWithinTheDepartment() throws Exception {
		enter("tester");
		assertEquals("success", call("sys_save_department_permission", "moduleCode", "sys", "departmentid", "5",
				"data", "sys_theme_manage", "leafData", THEMES).get("code").getAsString());
		// Clearing the post-common set first makes the full department tree equal all four theme
		// ids, whatever an earlier run left behind.
		saveCommon("");
		assertEquals(Set.of(THEMES.split("\\^")), tree("sys_post_module_all_permission"));

		String page = get("/apps?app=sys&destination=post.list").body();
		assertTrue(page.contains("测试专员") && !page.contains("测试岗一"), "the posts of tester's department");
		// The post page and the list API both follow tester's own department, and the list must
		// hold exactly postids 4 and 8.
		assertEquals(Set.of("4", "8"), values(call("sys_post_list_api").getAsJsonArray("data"), "postid"));

		assertEquals("success", save("5", "sys_add_theme^sys_theme_info").get("code").getAsString());
		assertEquals(Set.of("sys_add_theme", "sys_theme_info"), read("5"));
		// The tree for post 5 adds the parent menu sys_theme_manage to the two granted leaves, so
		// its me branch holds three ids.
		JsonObject tree = call("sys_post_permission_tree", "moduleCode", "sys", "postid", "5").getAsJsonObject("data");
		assertEquals(Set.of("sys_theme_manage", "sys_add_theme", "sys_theme_info"),
				DepartmentAuthorizationServiceTest.treeIds(tree.getAsJsonArray("me"), new HashSet<>()));

		save("6", "");
		assertEquals(Set.of(), read("6"));
		// The batch grant adds to each post's existing set rather than replacing it. Post 5 keeps
		// its two leaves and gains sys_upd_theme, and post 6 goes from empty to just
		// sys_upd_theme.
		assertEquals("批量授权成功", call("sys_save_batch_post_permission", "moduleCode", "sys", "departmentid", "5",
				"postIdList", "5^6", "data", "sys_upd_theme", "leafData", "sys_upd_theme").get("msg").getAsString());
		assertEquals(Set.of("sys_add_theme", "sys_theme_info", "sys_upd_theme"), read("5"));
		assertEquals(Set.of("sys_upd_theme"), read("6"));

		assertEquals("success", saveCommon("sys_theme_info").get("code").getAsString());
		assertEquals(Set.of("sys_theme_info"),
				dataSet(call("sys_post_common_permission", "moduleCode", "sys", "departmentid", "5")));
		// Making sys_theme_info post-common withdraws it from post 5, leaving sys_add_theme and
		// sys_upd_theme. The department's module tree no longer offers it either.
		assertEquals(Set.of("sys_add_theme", "sys_upd_theme"), read("5"), "post-common is withdrawn from the posts");
		assertFalse(tree("sys_post_module_permission").contains("sys_theme_info"), "department minus post-common");

		call("sys_save_department_permission", "moduleCode", "sys", "departmentid", "5", "data", "sys_theme_manage",
				"leafData", "sys_add_theme");
		// Cutting the department down to sys_add_theme trims every post to what remains. Post 5
		// keeps only sys_add_theme, and post 6 loses sys_upd_theme and ends empty.
		assertEquals(Set.of("sys_add_theme"), read("5"), "the posts are cut to the department");
		assertEquals(Set.of(), read("6"));

		call("sys_save_department_permission", "moduleCode", "sys", "departmentid", "6", "data", "", "leafData", "");
		// With department 6 granted nothing, saving any id for post 7 is answered with code error.
		assertEquals("error", save("7", "sys_add_theme").get("code").getAsString(), "department 6 grants nothing");
	}
}

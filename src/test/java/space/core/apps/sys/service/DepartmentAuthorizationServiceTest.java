package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Permission trees (PermissionService) and department authorization, as tester in unit 2 (apps-users.sql), whose
 * departments 5 and 6 the test rewrites.
 */
class DepartmentAuthorizationServiceTest extends AppSession {

	static final String MENU_ROLE = "sys_menu_role^sys_save_menu_role^sys_get_menu_role";

	JsonObject save(String departmentid, String data, String leafData) throws Exception {
		return call("sys_save_department_permission", "moduleCode", "sys", "departmentid", departmentid, "data", data,
				"leafData", leafData);
	}

	Set<String> read(String departmentid) throws Exception {
		return dataSet(call("sys_department_permission", "moduleCode", "sys", "departmentid", departmentid));
	}

	JsonObject saveCommon(String data) throws Exception {
		return call("sys_save_department_common_permission", "moduleCode", "sys", "data", data, "leafData", data);
	}

	/** Every id of a permission tree (the data of the answer). */
	static Set<String> treeIds(JsonArray tree, Set<String> ids) {
		for (JsonElement e : tree) {
			JsonObject node = e.getAsJsonObject();
			ids.add(node.get("id").getAsString());
			if (node.has("children")) {
				treeIds(node.getAsJsonArray("children"), ids);
			}
		}
		return ids;
	}

	Set<String> tree(String ark) throws Exception {
		return treeIds(call(ark, "moduleCode", "sys").getAsJsonArray("data"), new HashSet<>());
	}

	@Test
	void treesAndDepartmentGrants() throws Exception {
		enter("tester");
		Set<String> all = tree("sys_module_permission");
		assertTrue(all.containsAll(Set.of("sys_department_authorization", "sys_save_department_permission", "sys_flush_cache")));
		assertFalse(all.contains("sys_update_password") || all.contains("login"), "services with authorization=\"false\"");

		String page = get("/apps?app=sys&destination=department.list&unitid=2").body();
		assertTrue(page.contains("测试一部") && !page.contains("综合办公室"), page);
		assertTrue(get("/apps?app=sys&destination=department.list&name=二部").body().contains("测试二部"));
		assertEquals(Set.of("4", "5", "6"), values(call("sys_department_list_api").getAsJsonArray("data"), "departmentid"));

		assertEquals("success", save("5", "sys_menu_role", MENU_ROLE).get("code").getAsString());
		assertEquals(Set.of(MENU_ROLE.split("\\^")), read("5"));
		JsonObject tree = call("sys_department_permission_tree", "moduleCode", "sys", "departmentid", "5").getAsJsonObject("data");
		assertEquals(Set.of(MENU_ROLE.split("\\^")), treeIds(tree.getAsJsonArray("me"), new HashSet<>()));

		save("6", "", "");
		assertEquals(Set.of(), read("6"));
		JsonObject batch = call("sys_save_batch_department_permission", "moduleCode", "sys", "departmentidList", "5^6",
				"data", "sys_flush_cache", "leafData", "sys_flush_cache");
		assertEquals("批量授权成功", batch.get("msg").getAsString());
		assertTrue(read("5").containsAll(Set.of("sys_flush_cache", "sys_menu_role")), "a batch adds to a record");
		assertEquals(Set.of("sys_flush_cache"), read("6"));

		try {
			assertEquals("保存成功", saveCommon("sys_flush_cache").get("msg").getAsString());
			assertEquals(Set.of("sys_flush_cache"),
					dataSet(call("sys_department_common_permission", "moduleCode", "sys")));
			assertFalse(read("5").contains("sys_flush_cache"), "the unit default is withdrawn from departments");
			assertEquals(Set.of(), read("6"));
			assertFalse(tree("sys_department_module_permission").contains("sys_flush_cache"));
		} finally {
			saveCommon("");
		}
		assertEquals(Set.of(), dataSet(call("sys_department_common_permission", "moduleCode", "sys")));

		assertEquals("至少需要选择一个服务才可进行授权", call("sys_save_batch_department_permission", "moduleCode", "sys",
				"departmentidList", "5", "data", "", "leafData", "").get("msg").getAsString());
		assertEquals("模块不存在", call("sys_department_permission", "moduleCode", "nomodule", "departmentid", "5")
				.get("msg").getAsString());
	}
}

/*
 * Manages developer accounts through the dev actions. A developer is added, shown, edited and
 * checked for name clashes, and its password is reset. A second DevUserServiceTest instance then
 * logs in as that developer and changes the password. addDeveloper stores the initial password in
 * initialPwd, and quotedPwd cuts it from the answer text. The other tests check refused password
 * changes and that a disabled developer cannot log in.
 */
package space.core.dev.service.action.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class DevUserServiceTest extends DevSession {

	/** The initial password that the last devAdd answered with. */
	private String initialPwd;

	/** The password between “ and ” in a devAdd or resetPwd answer. */
	private static String quotedPwd(String body) {
		// The body must hold “ before ”, e.g. text “abc” text gives abc.
		return body.substring(body.indexOf('“') + 1, body.indexOf('”'));
	}

	/** Adds a developer and returns its kfzid. */
	private String addDeveloper(String yhm) throws Exception {
		String added = action("devAdd", "yhm", yhm, "xm", "张三", "xbm", "1", "kfzlbm", "21").body();
		assertTrue(added.contains("创建成功"), added);
		initialPwd = quotedPwd(added);
		// The new developer's id is found by user name in devList, because devAdd's answer is only
		// read for its text and password.
		String id = rowId(action("devList").body(), yhm);
		assertNotNull(id, "new developer in the list");
		return id;
	}

	@Test
	void developerUsers() throws Exception {
		login();
		String yhm = code("u");
		String id = addDeveloper(yhm);
		assertTrue(action("devInfoById", "kfzId", id).body().contains("男"));
		assertTrue(action("devUpdateInfoById", "kfzid", id).body().contains("value=\"" + yhm + "\""));
		assertTrue(action("devUpdate", "kfzid", id, "xm", "李四").body().contains("修改成功"));
		assertTrue(action("devInfoById", "kfzId", id).body().contains("李四"));

		// devYhmPk answers 1 for a taken name and 0 for a free one. kfzid -1 matches no developer,
		// so the name counts as taken, while passing the developer's own kfzid frees it.
		assertEquals("1", action("devYhmPk", "yhm", yhm, "kfzid", "-1").body(), "name taken for a new developer");
		assertEquals("0", action("devYhmPk", "yhm", yhm, "kfzid", id).body(), "own name is free when editing");
		assertEquals("true", action("confirmOldPwd", "oldPwd", DEV_PWD).body());
		assertEquals("false", action("confirmOldPwd", "oldPwd", "x").body());
		String pwd = quotedPwd(action("resetPwd", "devUserId", id).body());
		// The reset password must not equal Dev plus the id, e.g. Dev42.
		assertNotEquals("Dev" + id, pwd, "not guessed from the id");

		DevUserServiceTest other = new DevUserServiceTest(); // a second browser, as the new developer
		assertTrue(other.login(yhm, pwd).body().contains("id=\"devUserToken\""));
		HttpResponse<String> changed = other.action("updatePwd", "oldPwd", pwd, "newPwd", "n1", "confirmNewPwd", "n1");
		assertTrue(changed.body().contains("密码修改成功") && changed.body().contains("请重新登录"), changed.body());
		// Changing the password ends that session, so devList is refused until the new password
		// logs in.
		assertTrue(other.action("devList").body().contains("请登录后重试"), "logged out after the change");
		assertTrue(other.login(yhm, "n1").body().contains("id=\"devUserToken\""));
	}

	@Test
	void updatePwdRefusesWrongOldOrUnconfirmedPassword() throws Exception {
		login();
		// Both refusals must leave the password unchanged, which the final confirmOldPwd confirms.
		assertTrue(action("updatePwd", "oldPwd", "x", "newPwd", "a", "confirmNewPwd", "a").body().contains("旧密码错误"));
		assertTrue(action("updatePwd", "oldPwd", DEV_PWD, "newPwd", "a", "confirmNewPwd", "b").body().contains("不一致"));
		assertEquals("true", action("confirmOldPwd", "oldPwd", DEV_PWD).body(), "password unchanged");
	}

	@Test
	void disabledDeveloperCannotLogIn() throws Exception {
		login();
		String yhm = code("u");
		String id = addDeveloper(yhm);
		// jlztm 11 disables the account. A login with the initial password then answers 已被停用
		// (disabled).
		assertTrue(action("devUpdate", "kfzid", id, "jlztm", "11").body().contains("修改成功"));
		assertTrue(new DevUserServiceTest().login(yhm, initialPwd).body().contains("已被停用"));
	}
}

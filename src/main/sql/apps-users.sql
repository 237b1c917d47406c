-- Seed rows of database `apps`: the organisation and accounts the runtime logs in with (users -> person -> post ->
-- department -> unit -> roles -> skin), and the code rows the sys services join. Load after apps.sql.
-- Every password is 123456 (users.login_password = lower-case MD5 hex); users.userid = person.personid.
--   admin    / 123456  unit 1, 综合办公室 / 系统管理员, every role, every sys grant (base-menus.sql core_jsqx)
--   zhangsan / 123456  unit 1, 业务部 / 业务员, role 普通用户, no grants
--   lisi     / 123456  unit 1, 业务部 / 业务员, disabled (dcode 71)
--   tester   / 123456  unit 2, 测试部 / 测试管理员: a unit of its own whose grants and departments the tests rewrite
-- The default console skin is skin_theme 1 (application.xml apps/defaultConsoleThemeId).

INSERT INTO unit (unitid, name, sort_number, dcode) VALUES
	(1, '示例单位', 1, 61),
	(2, '测试单位', 2, 61);

INSERT INTO department (departmentid, unitid, parent_departmentid, name, sort_number, dcode) VALUES
	(1, 1, NULL, '综合办公室', 1, 61),
	(2, 1, NULL, '业务部', 2, 61),
	(3, 1, 2, '财务部', 3, 61),
	(4, 2, NULL, '测试部', 1, 61),
	(5, 2, 4, '测试一部', 2, 61),
	(6, 2, 4, '测试二部', 3, 61);

INSERT INTO post (postid, departmentid, name, sort_number, dcode) VALUES
	(1, 1, '系统管理员', 1, 61),
	(2, 2, '业务员', 1, 61),
	(3, 3, '会计', 1, 61),
	(4, 4, '测试管理员', 1, 61),
	(5, 5, '测试岗一', 1, 61),
	(6, 5, '测试岗二', 2, 61),
	(7, 6, '测试岗三', 1, 61),
	(8, 4, '测试专员', 2, 61);

INSERT INTO person (personid, unitid, departmentid, postid, name, icon_path, dcode) VALUES
	(1, 1, 1, 1, '管理员', NULL, 61),
	(2, 1, 2, 2, '张三', NULL, 61),
	(3, 1, 2, 2, '李四', NULL, 61),
	(4, 2, 4, 4, '测试员', NULL, 61);

INSERT INTO users (userid, unitid, login_name, login_password, dcode) VALUES
	(1, 1, 'admin', 'e10adc3949ba59abbe56e057f20f883e', 61),
	(2, 1, 'zhangsan', 'e10adc3949ba59abbe56e057f20f883e', 61),
	(3, 1, 'lisi', 'e10adc3949ba59abbe56e057f20f883e', 71),
	(4, 2, 'tester', 'e10adc3949ba59abbe56e057f20f883e', 61);

-- rtcode 10000 system roles belong to no unit (unitid 0); rtcode 10010 business roles to one unit
INSERT INTO role (roleid, unitid, name, rtcode, rbtcode, sort_number, dcode) VALUES
	(1, 0, '系统管理员', 10000, NULL, 1, 61),
	(2, 0, '普通用户', 10000, NULL, 2, 61),
	(3, 1, '行政经办', 10010, 10000, 3, 61),
	(4, 2, '测试经办', 10010, 10010, 4, 61);

INSERT INTO person_roles (personid, roleid) VALUES
	(1, 1), (1, 2), (1, 3),
	(2, 2),
	(3, 2),
	(4, 2), (4, 4);

INSERT INTO person_type (personid, ptcode) VALUES
	(1, 10000), (2, 10000), (3, 10000), (4, 10000);

INSERT INTO role_business_type_code (rbtcode, name) VALUES
	(10000, '行政'),
	(10010, '业务');

INSERT INTO skin_theme (stid, name, cover, tone, sttcode, dcode, create_pid) VALUES
	(1, '默认主题', NULL, '{"headerBgColor":"#393D49","headerCheckedBgColor":"#009688","headerTextColor":"#FFFFFF","asideBgColor":"#20222A","asideTextColor":"#C2C2C2","asideCheckedBgColor":"#009688","asideCheckedTextColor":"#FFFFFF"}', 10000, 61, 0),
	(2, '浅色主题', NULL, '{"headerBgColor":"#FFFFFF","headerCheckedBgColor":"#F2F2F2","headerTextColor":"#333333","asideBgColor":"#FFFFFF","asideTextColor":"#333333","asideCheckedBgColor":"#E6F7FF","asideCheckedTextColor":"#1E9FFF"}', 10000, 61, 0);

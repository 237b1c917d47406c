-- Seed rows of database `base` for the developer console (/dev/login.jsp). Load after base.sql.
-- The console works on the modules of core_mk (jlztm 21); the module `sys` comes from base-sys.sql.
-- INSERT IGNORE, so the file can be loaded again by hand.

-- Developer account: name dev, password dev123 (core_kfz.mm is Md5Util's lowercase md5 hex).
INSERT IGNORE INTO core_kfz (kfzid, xm, yhm, mm, tx, xbm, kfzlbm, ztid, jlztm) VALUES
	(1, '开发者', 'dev', '227edf7c86c02a44d17eec9aa5b30cd1', NULL, 1, 11, 12201, 21);

-- Console skins; 12201 is the default skin of new developers (DevUserService.devAdd).
INSERT IGNORE INTO core_zt (ztid, mc, wjlj) VALUES
	(12201, '默认', NULL),
	(12202, '深色', NULL);

INSERT IGNORE INTO core_xb (xbm, mc) VALUES (1, '男'), (2, '女');

INSERT IGNORE INTO core_kfzlb (kfzlbm, mc) VALUES (11, '管理员'), (21, '开发者');

INSERT IGNORE INTO core_yyzjlb (yyzjlbm, mc) VALUES (11, '列表'), (21, '表单'), (31, '详情'), (41, '其他');

INSERT IGNORE INTO core_table_type_code (ttcode, name) VALUES (11, '业务表'), (21, '代码表'), (31, '系统表');

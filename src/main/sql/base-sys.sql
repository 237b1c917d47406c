-- Seed rows of database `base` for module sys: the module, its pages and the components named by
-- /WEB-INF/config/apps/forward.xml (sys.common.*) and cms.file.xml (sys.cms.*). Load after base.sql.
-- Component run files follow the dev console's convention /web/subassembly/app/pc/<ymid>/<zjid>/<ymid><zjid>_run.jsp.

INSERT INTO core_mk (mkid, mc, xsmc, dm, tb, xh, sfxs, zdlbm, mrxs, jlztm, wjml) VALUES
	(1, '系统', '系统管理', 'sys', NULL, 1, 11, 100, 11, 21, 'sys/');

INSERT INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(1, 1, '公共页面', '公共页面', 'common', 21, 21),
	(2, 1, 'CMS 文件', 'CMS 文件', 'cms', 21, 21);

INSERT INTO core_zj (zjid, mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, sfdzd, sfqzfwzd, mrxs, sfkjfs, kd, gd, bjwj, yxwj) VALUES
	(1, 1, 1, '结果页', 'result', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/1/1/11_edit.jsp', '/web/subassembly/app/pc/1/1/11_run.jsp'),
	(2, 1, 1, '登录页', 'login', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/1/2/12_edit.jsp', '/web/subassembly/app/pc/1/2/12_run.jsp'),
	(3, 1, 1, '控制台', 'console', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/1/3/13_edit.jsp', '/web/subassembly/app/pc/1/3/13_run.jsp'),
	(4, 1, 1, '提示页', 'tips', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/1/4/14_edit.jsp', '/web/subassembly/app/pc/1/4/14_run.jsp'),
	(5, 1, 2, '文件预览', 'preview', 10001, 21, 21, 21, 21, 21, 21, 21, '900px', '600px', '/web/subassembly/app/pc/2/5/25_edit.jsp', '/web/subassembly/app/pc/2/5/25_run.jsp'),
	(6, 1, 2, '文件下载', 'download', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/2/6/26_edit.jsp', '/web/subassembly/app/pc/2/6/26_run.jsp');

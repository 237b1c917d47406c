-- Seed rows of database `base` for the runtime core services of module sys (core.service.xml): the page sys.core
-- and its components, the destinations of the article services. Load after base-sys.sql.
-- INSERT IGNORE, so the file can be loaded again by hand.

INSERT IGNORE INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(10, 1, '文章', '文章', 'core', 21, 21);

INSERT IGNORE INTO core_zj (zjid, mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, sfdzd, sfqzfwzd, mrxs, sfkjfs, kd, gd, dyfwm, bjwj, yxwj) VALUES
	(10, 1, 10, '文章列表', 'list', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', 'sys.articleList', '/web/subassembly/app/pc/10/10/1010_edit.jsp', '/web/subassembly/app/pc/10/10/1010_run.jsp'),
	(11, 1, 10, '文章详情', 'view', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', NULL, '/web/subassembly/app/pc/10/11/1011_edit.jsp', '/web/subassembly/app/pc/10/11/1011_run.jsp'),
	(12, 1, 10, '文章已保存', 'saved', 10001, 21, 21, 21, 21, 21, 21, 21, '600px', '400px', NULL, '/web/subassembly/app/pc/10/12/1012_edit.jsp', '/web/subassembly/app/pc/10/12/1012_run.jsp');

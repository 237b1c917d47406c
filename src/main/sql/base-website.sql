-- Seed rows of database `base` for the website pages of module sys (url.config.xml of template "default").
INSERT INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(95, 1, '网站', '网站', 'website', 11, 21);

INSERT INTO core_zj (zjid, mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, sfdzd, sfqzfwzd, mrxs, sfkjfs, kd, gd, bjwj, yxwj) VALUES
	(210, 1, 95, '网站导航', 'navigation', 10002, 21, 21, 21, 21, 21, 21, 21, '100%', '100%', '/web/subassembly/website/95/210/95210_edit.jsp', '/web/subassembly/website/95/210/95210_run.jsp'),
	(211, 1, 95, '栏目', 'channel', 10002, 21, 21, 21, 21, 21, 21, 21, '100%', '100%', '/web/subassembly/website/95/211/95211_edit.jsp', '/web/subassembly/website/95/211/95211_run.jsp');

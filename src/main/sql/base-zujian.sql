-- Seed rows of database `base` for the components of the developer console (ZujianService): a module
-- `zjtest` with one page of each page type, on which components are added, published, bound and deleted, and
-- a PC page for components that fail to publish. Published files land under
-- /web/subassembly/{app/pc,app/mobile,website}/<ymid>/ of these pages (ymid 70-73).
-- The code tables the component lists use (core_zjlb, core_zdlb, core_ymlb, core_yyzjlb) are filled by
-- base.sql and base-dev.sql. INSERT IGNORE, so the file can be loaded again by hand.

INSERT IGNORE INTO core_mk (mkid, mc, xsmc, dm, tb, xh, sfxs, zdlbm, mrxs, jlztm, wjml) VALUES
	(5, '组件测试', '组件测试', 'zjtest', NULL, 50, 21, 100, 21, 21, 'zjtest/');

INSERT IGNORE INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(70, 5, 'PC 页面', 'PC 页面', 'pc', 21, 21),
	(71, 5, '移动页面', '移动页面', 'mobile', 22, 21),
	(72, 5, '网站页面', '网站页面', 'site', 11, 21),
	(73, 5, 'PC 错误页面', 'PC 错误页面', 'pcbad', 21, 21);

-- Seed rows of database `apps`: the navigation of website 1, listed by the website pages.
INSERT INTO website_navigation (navigationid, websiteid, parent_nid, name, wntcode, sort_number, dcode) VALUES
	(1, 1, NULL, '首页', 10051, 1, 61),
	(2, 1, NULL, '新闻', 10051, 2, 61),
	(3, 1, NULL, '已停用', 10051, 3, 71);

-- Seed rows of database `apps` for the runtime core services of module sys (core.service.xml): two articles.
-- Load after apps.sql. INSERT IGNORE, so the file can be loaded again by hand.

INSERT IGNORE INTO article (articleid, navigationid, title, content, dcode) VALUES
	(1, NULL, '欢迎使用', '<p>欢迎使用。</p>', 61),
	(2, NULL, '系统公告', '<p>系统公告。</p>', 61);

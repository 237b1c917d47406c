-- Seed rows of database `apps` for module sys: the website answering on localhost / 127.0.0.1 and its template
-- (its first domain, with the port of bin/start.sh, begins the WeChat authorization callback address),
-- whose URL settings are /WEB-INF/website/default/url.config.xml. Load after apps.sql.

INSERT INTO website_template (wtid, name, config, dcode) VALUES
	(1, '默认模板', 'default', 61);

INSERT INTO website (websiteid, name, domains, wtid, dcode) VALUES
	(1, '默认网站', 'localhost:8080;localhost;127.0.0.1', 1, 61);

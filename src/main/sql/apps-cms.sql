-- Seed rows of database `apps` for the CMS services of module sys (cms.service.xml): two login users of one post,
-- cmsuser / cms123456 who owns the CMS entries of the tests and cmsother / cms123456 who may not edit them
-- (cms.config.xml isOpenOtherUserEdit=false). The file type codes of cms.file.xml are in apps.sql. Ids from 9800.
-- INSERT IGNORE, so the file can be loaded again by hand.

INSERT IGNORE INTO unit (unitid, name, sort_number, dcode) VALUES
	(9800, 'CMS测试单位', 9800, 61);

INSERT IGNORE INTO department (departmentid, unitid, parent_departmentid, name, sort_number, dcode) VALUES
	(9800, 9800, NULL, 'CMS测试部门', 9800, 61);

INSERT IGNORE INTO post (postid, departmentid, name, sort_number, dcode) VALUES
	(9800, 9800, 'CMS测试岗位', 9800, 61);

INSERT IGNORE INTO person (personid, unitid, departmentid, postid, name, dcode) VALUES
	(9800, 9800, 9800, 9800, 'CMS用户', 61),
	(9801, 9800, 9800, 9800, 'CMS其他用户', 61);

INSERT IGNORE INTO users (userid, unitid, login_name, login_password, dcode) VALUES
	(9800, 9800, 'cmsuser', 'f92fa27ec65f2a6fe81b3e52e9ae87cf', 61),
	(9801, 9800, 'cmsother', 'f92fa27ec65f2a6fe81b3e52e9ae87cf', 61);

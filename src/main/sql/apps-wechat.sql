-- Seed rows of database `apps` for WeChat (sys module): an organisation with people who bind WeChat, one login
-- user (wxuser / wx123456) and a pending apply with two audits to urge. Ids from 9100. Load after apps-sys.sql.

INSERT INTO unit (unitid, name, sort_number, dcode) VALUES
	(9100, '微信测试单位', 9100, 61);

INSERT INTO department (departmentid, unitid, parent_departmentid, name, sort_number, dcode) VALUES
	(9100, 9100, NULL, '微信测试部门', 9100, 61);

INSERT INTO post (postid, departmentid, name, sort_number, dcode) VALUES
	(9100, 9100, '微信测试岗位', 9100, 61);

-- 9100 logs in and binds WeChat; 9101 reviewer with WeChat; 9102 reviewer without WeChat; 9103 applicant with
-- WeChat; 9104 holds an openid that another person then binds.
INSERT INTO person (personid, unitid, departmentid, postid, name, wx_openid, dcode) VALUES
	(9100, 9100, 9100, 9100, '微信用户', NULL, 61),
	(9101, 9100, 9100, 9100, '审核人甲', 'oWxReviewer9101', 61),
	(9102, 9100, 9100, 9100, '审核人乙', NULL, 61),
	(9103, 9100, 9100, 9100, '申请人丙', 'oWxApplicant9103', 61),
	(9104, 9100, 9100, 9100, '原绑定人丁', NULL, 61);

INSERT INTO users (userid, unitid, login_name, login_password, dcode) VALUES
	(9100, 9100, 'wxuser', '40d628dc4880d42b93972c1e640d301b', 61);

INSERT INTO apply (applyid, unitid, personid, title, flow_key, flow_num, variable, ascode, dcode, create_time) VALUES
	(9100, 9100, 9103, '微信催办测试申请', 'wxtest', 'WX-9100', '{}', 11, 61, '2024-01-01 09:00:00');

INSERT INTO audit (auditid, applyid, personid, task_name, node_title, backlog_title, variable, acode, create_time) VALUES
	(9100, 9100, 9101, '部门审核', '部门审核', '请审核：微信催办测试申请', '{}', 51, '2024-01-01 09:00:00'),
	(9101, 9100, 9102, '部门审核', '部门审核', '请审核：微信催办测试申请', '{}', 51, '2024-01-01 09:00:00');

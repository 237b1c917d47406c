-- Business table of the BPM example (请假单 bpm_leave, started and audited through the flows of base-bpm.sql) and
-- the organisation its flows run in: two departments, a role, heads and members. Login users bpmhead, bpmuser,
-- bpmrole, bpmtrip, bpmhead2 (password bpm123456). Ids from 9200. Load after apps.sql.

DROP TABLE IF EXISTS bpm_leave;
CREATE TABLE bpm_leave (
	leave_id BIGINT NOT NULL AUTO_INCREMENT COMMENT '请假单ID',
	title VARCHAR(100) NULL COMMENT '标题',
	days INT NULL COMMENT '天数',
	reason VARCHAR(500) NULL COMMENT '事由',
	dcode INT DEFAULT 11 COMMENT '数据状态码 11草稿 21新增待审 61生效',
	create_pid BIGINT NULL COMMENT '创建人ID（流程条件按此人员判断）',
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (leave_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='请假单';

INSERT INTO unit (unitid, name, sort_number, dcode) VALUES
	(9200, '流程测试单位', 9200, 61);

INSERT INTO department (departmentid, unitid, parent_departmentid, name, sort_number, dcode) VALUES
	(9200, 9200, NULL, '流程部门甲', 9200, 61),
	(9201, 9200, NULL, '流程部门乙', 9201, 61);

INSERT INTO post (postid, departmentid, name, sort_number, dcode) VALUES
	(9200, 9200, '流程岗位甲', 9200, 61),
	(9201, 9201, '流程岗位乙', 9201, 61);

INSERT INTO role (roleid, unitid, name, rtcode, sort_number, dcode) VALUES
	(9200, 9200, '流程审批角色', NULL, 9200, 61);

-- 9200 head of department 甲 (no superior); 9201 applicant under 9200; 9202 role member under 9200;
-- 9204 head of department 乙 and role member; 9203 applicant under 9204. 9200 has WeChat (urged by WeChat).
INSERT INTO person (personid, unitid, departmentid, postid, superior_personid, name, wx_openid, pcode, dcode) VALUES
	(9200, 9200, 9200, 9200, NULL, '甲部门主管', 'oWxBpmHead9200', NULL, 61),
	(9201, 9200, 9200, 9200, 9200, '甲部门申请人', NULL, NULL, 61),
	(9202, 9200, 9200, 9200, 9200, '甲部门角色审核人', NULL, NULL, 61),
	(9203, 9200, 9201, 9201, 9204, '乙部门申请人', NULL, NULL, 61),
	(9204, 9200, 9201, 9201, NULL, '乙部门主管', NULL, NULL, 61);

INSERT INTO person_roles (personid, roleid) VALUES
	(9202, 9200),
	(9204, 9200);

INSERT INTO users (userid, unitid, login_name, login_password, dcode) VALUES
	(9200, 9200, 'bpmhead', '59fad7786cb71a917d9b0558df6c1f3f', 61),
	(9201, 9200, 'bpmuser', '59fad7786cb71a917d9b0558df6c1f3f', 61),
	(9202, 9200, 'bpmrole', '59fad7786cb71a917d9b0558df6c1f3f', 61),
	(9203, 9200, 'bpmtrip', '59fad7786cb71a917d9b0558df6c1f3f', 61),
	(9204, 9200, 'bpmhead2', '59fad7786cb71a917d9b0558df6c1f3f', 61);

-- Schema of database `apps` (runtime: organisation, users, flows, messages, CMS, skins, schedules, websites).
-- Loaded by bin/setup-db.sh. Entity beans in src/main/java/apps/pojo are generated from these tables.
-- jBPM's jbpm4_* tables live in this database too but are not created here.
-- Rules: one BIGINT AUTO_INCREMENT key per table (code tables: INT key), lower-case snake_case columns,
-- INT/BIGINT for codes and ids, VARCHAR/TEXT for strings, DATETIME for times.
-- dcode is the data status code (data_status_code): 61 in use, 71 disabled, 72 deleted.

DROP TABLE IF EXISTS unit;
CREATE TABLE unit (
	unitid BIGINT NOT NULL AUTO_INCREMENT COMMENT '单位ID',
	name VARCHAR(100) NULL COMMENT '名称',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (unitid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='单位';

DROP TABLE IF EXISTS department;
CREATE TABLE department (
	departmentid BIGINT NOT NULL AUTO_INCREMENT COMMENT '部门ID',
	unitid BIGINT NULL COMMENT '单位ID',
	parent_departmentid BIGINT NULL COMMENT '上级部门ID',
	name VARCHAR(100) NULL COMMENT '名称',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (departmentid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='部门';

DROP TABLE IF EXISTS post;
CREATE TABLE post (
	postid BIGINT NOT NULL AUTO_INCREMENT COMMENT '岗位ID',
	departmentid BIGINT NULL COMMENT '部门ID',
	name VARCHAR(100) NULL COMMENT '名称',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (postid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='岗位';

DROP TABLE IF EXISTS person;
CREATE TABLE person (
	personid BIGINT NOT NULL AUTO_INCREMENT COMMENT '人员ID',
	unitid BIGINT NULL COMMENT '单位ID',
	departmentid BIGINT NULL COMMENT '部门ID',
	postid BIGINT NULL COMMENT '岗位ID',
	superior_personid BIGINT NULL COMMENT '上级人员ID',
	name VARCHAR(50) NULL COMMENT '姓名',
	icon_path VARCHAR(255) NULL COMMENT '头像路径',
	wx_openid VARCHAR(64) NULL COMMENT '微信OpenID',
	scode INT NULL COMMENT '性别码 person_sex_code',
	pcode INT NULL COMMENT '人员状态码 person_status_code（10001不参与审核）',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (personid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='人员';

DROP TABLE IF EXISTS users;
CREATE TABLE users (
	userid BIGINT NOT NULL COMMENT '用户ID（等于人员ID person.personid）',
	unitid BIGINT NULL COMMENT '单位ID',
	login_name VARCHAR(50) NULL COMMENT '登录名',
	login_password VARCHAR(64) NULL COMMENT '登录密码 MD5',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	last_login_time DATETIME NULL COMMENT '最后登录时间',
	PRIMARY KEY (userid),
	UNIQUE KEY uk_users_login_name (login_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户';

DROP TABLE IF EXISTS user_login_log;
CREATE TABLE user_login_log (
	ullid BIGINT NOT NULL AUTO_INCREMENT COMMENT '登录日志ID',
	userid BIGINT NULL COMMENT '用户ID（人员ID）',
	unitid BIGINT NULL COMMENT '单位ID',
	login_name VARCHAR(50) NULL COMMENT '登录名',
	ip VARCHAR(64) NULL COMMENT 'IP',
	user_agent VARCHAR(500) NULL COMMENT '浏览器标识',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '登录时间',
	PRIMARY KEY (ullid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户登录日志';

DROP TABLE IF EXISTS role;
CREATE TABLE role (
	roleid BIGINT NOT NULL AUTO_INCREMENT COMMENT '角色ID',
	unitid BIGINT NULL COMMENT '单位ID（系统角色为0）',
	name VARCHAR(100) NULL COMMENT '名称',
	rtcode INT NULL COMMENT '角色类型码 role_type_code',
	rbtcode INT NULL COMMENT '角色业务类型码 role_business_type_code',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (roleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色';

DROP TABLE IF EXISTS person_roles;
CREATE TABLE person_roles (
	prid BIGINT NOT NULL AUTO_INCREMENT COMMENT '人员角色ID',
	personid BIGINT NULL COMMENT '人员ID',
	roleid BIGINT NULL COMMENT '角色ID',
	PRIMARY KEY (prid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='人员角色';

DROP TABLE IF EXISTS person_type;
CREATE TABLE person_type (
	ptid BIGINT NOT NULL AUTO_INCREMENT COMMENT '人员类别ID',
	personid BIGINT NULL COMMENT '人员ID',
	ptcode INT NULL COMMENT '人员类别码',
	PRIMARY KEY (ptid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='人员类别';

DROP TABLE IF EXISTS department_manage;
CREATE TABLE department_manage (
	dmid BIGINT NOT NULL AUTO_INCREMENT COMMENT '部门管理ID',
	departmentid BIGINT NULL COMMENT '部门ID',
	objectid BIGINT NULL COMMENT '管理对象ID（mtcode 10030 为人员ID）',
	mtcode INT NULL COMMENT '管理类型码',
	PRIMARY KEY (dmid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='部门管理';

DROP TABLE IF EXISTS apply;
CREATE TABLE apply (
	applyid BIGINT NOT NULL AUTO_INCREMENT COMMENT '申请ID',
	unitid BIGINT NULL COMMENT '单位ID',
	personid BIGINT NULL COMMENT '申请人ID',
	title VARCHAR(255) NULL COMMENT '标题',
	desc_cms VARCHAR(64) NULL COMMENT '说明CMS标识',
	flowid BIGINT NULL COMMENT '流程ID base.bpm_lc',
	flow_key VARCHAR(100) NULL COMMENT '流程KEY',
	flow_num VARCHAR(100) NULL COMMENT '流程编号',
	flow_info TEXT NULL COMMENT '流程信息',
	flow_map VARCHAR(255) NULL COMMENT '流程图',
	reclaim_flow INT NULL COMMENT '回收流程 11是 21否',
	variable LONGTEXT NULL COMMENT '流程变量 JSON',
	table_name VARCHAR(64) NULL COMMENT '业务表名',
	table_key VARCHAR(64) NULL COMMENT '业务表主键名',
	table_key_value BIGINT NULL COMMENT '业务表主键值',
	table_field TEXT NULL COMMENT '业务表字段 JSON',
	ascode INT NULL COMMENT '申请状态码 apply_status_code',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	end_time DATETIME NULL COMMENT '结束时间',
	PRIMARY KEY (applyid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程申请';

DROP TABLE IF EXISTS audit;
CREATE TABLE audit (
	auditid BIGINT NOT NULL AUTO_INCREMENT COMMENT '审核ID',
	applyid BIGINT NULL COMMENT '申请ID',
	personid BIGINT NULL COMMENT '审核人ID',
	taskid VARCHAR(64) NULL COMMENT '任务ID',
	task_name VARCHAR(100) NULL COMMENT '任务名称',
	node_title VARCHAR(255) NULL COMMENT '节点标题',
	backlog_title VARCHAR(255) NULL COMMENT '待办标题',
	variable LONGTEXT NULL COMMENT '流程变量 JSON',
	acode INT NULL COMMENT '审核状态码 audit_status_code',
	steps INT NULL COMMENT '步骤',
	modeid INT NULL COMMENT '审核模式',
	foreach_var VARCHAR(255) NULL COMMENT '会签变量',
	desc_cms VARCHAR(64) NULL COMMENT '意见CMS标识',
	check_time DATETIME NULL COMMENT '查看时间',
	audit_time DATETIME NULL COMMENT '审核时间',
	audit_lost_time VARCHAR(50) NULL COMMENT '审核耗时',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (auditid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程审核';

DROP TABLE IF EXISTS urged;
CREATE TABLE urged (
	urgedid BIGINT NOT NULL AUTO_INCREMENT COMMENT '催办ID',
	applyid BIGINT NULL COMMENT '申请ID',
	auditid BIGINT NULL COMMENT '审核ID',
	personid BIGINT NULL COMMENT '催办人ID',
	number INT NULL COMMENT '催办次数',
	content TEXT NULL COMMENT '内容',
	cmsid VARCHAR(64) NULL COMMENT 'CMS标识',
	flow_abstract TEXT NULL COMMENT '流程摘要',
	flow_name VARCHAR(255) NULL COMMENT '流程名称',
	flow_num VARCHAR(100) NULL COMMENT '流程编号',
	apply_time DATETIME NULL COMMENT '申请时间',
	urged_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '催办时间',
	PRIMARY KEY (urgedid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程催办';

DROP TABLE IF EXISTS system_message;
CREATE TABLE system_message (
	smid BIGINT NOT NULL AUTO_INCREMENT COMMENT '系统消息ID',
	smtcode INT NULL COMMENT '消息类型码 10000站内 10010微信模板 10020短信',
	smscode INT NULL COMMENT '发送状态码 10000成功 10010失败',
	to_pid BIGINT NULL COMMENT '接收人ID',
	create_pid BIGINT NULL COMMENT '发送人ID',
	content TEXT NULL COMMENT '内容',
	send_desc VARCHAR(500) NULL COMMENT '发送说明',
	source VARCHAR(255) NULL COMMENT '来源',
	thumbnail VARCHAR(255) NULL COMMENT '缩略图',
	params TEXT NULL COMMENT '参数 JSON',
	is_view INT NULL COMMENT '是否已读 10000是 10010否',
	view_time DATETIME NULL COMMENT '阅读时间',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (smid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统消息';

DROP TABLE IF EXISTS cms;
CREATE TABLE cms (
	cmsid BIGINT NOT NULL AUTO_INCREMENT COMMENT 'CMS ID',
	idcard VARCHAR(64) NULL COMMENT 'CMS标识',
	base_catalog VARCHAR(255) NULL COMMENT '存储目录',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	last_change_pid BIGINT NULL COMMENT '最后修改人ID',
	last_change_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '最后修改时间',
	PRIMARY KEY (cmsid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='内容管理';

DROP TABLE IF EXISTS cms_file;
CREATE TABLE cms_file (
	fileid BIGINT NOT NULL AUTO_INCREMENT COMMENT '文件ID',
	cmsid BIGINT NULL COMMENT 'CMS ID',
	idcard VARCHAR(64) NULL COMMENT '文件标识',
	file_name VARCHAR(255) NULL COMMENT '文件名（不含后缀）',
	source_file_name VARCHAR(255) NULL COMMENT '原文件名',
	random_name VARCHAR(100) NULL COMMENT '存储文件名',
	file_path VARCHAR(500) NULL COMMENT '文件路径',
	file_type VARCHAR(20) NULL COMMENT '文件后缀',
	file_size VARCHAR(50) NULL COMMENT '文件大小（字节）',
	file_size_unit VARCHAR(50) NULL COMMENT '文件大小（带单位）',
	thumbnail VARCHAR(500) NULL COMMENT '缩略图',
	is_preview INT NULL COMMENT '是否可预览',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	last_change_pid BIGINT NULL COMMENT '最后修改人ID',
	last_change_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '最后修改时间',
	PRIMARY KEY (fileid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='内容管理文件';

DROP TABLE IF EXISTS cms_content;
CREATE TABLE cms_content (
	ccid BIGINT NOT NULL AUTO_INCREMENT COMMENT '内容ID',
	cmsid VARCHAR(64) NULL COMMENT 'CMS标识',
	child_cmsid VARCHAR(64) NULL COMMENT '子CMS标识',
	ctcode INT NULL COMMENT '内容类型码 10000附件 10100说明 10200正文 10600其他',
	abstract_content TEXT NULL COMMENT '摘要',
	unitid BIGINT NULL COMMENT '单位ID',
	create_pid BIGINT NULL COMMENT '创建人ID',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (ccid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='内容';

DROP TABLE IF EXISTS skin_theme;
CREATE TABLE skin_theme (
	stid BIGINT NOT NULL AUTO_INCREMENT COMMENT '皮肤主题ID',
	name VARCHAR(100) NULL COMMENT '名称',
	cover VARCHAR(255) NULL COMMENT '封面',
	tone VARCHAR(500) NULL COMMENT '色调 JSON',
	sttcode INT NULL COMMENT '主题类型码 10000系统主题',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (stid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='皮肤主题';

DROP TABLE IF EXISTS person_skin;
CREATE TABLE person_skin (
	psid BIGINT NOT NULL AUTO_INCREMENT COMMENT '人员皮肤ID',
	personid BIGINT NULL COMMENT '人员ID',
	stid BIGINT NULL COMMENT '皮肤主题ID',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (psid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='人员皮肤';

DROP TABLE IF EXISTS schedules;
CREATE TABLE schedules (
	schedulesid BIGINT NOT NULL AUTO_INCREMENT COMMENT '定时任务ID',
	name VARCHAR(100) NULL COMMENT '名称',
	`desc` VARCHAR(500) NULL COMMENT '描述',
	group_name VARCHAR(100) NULL COMMENT '分组',
	cron VARCHAR(100) NULL COMMENT 'Cron表达式',
	status VARCHAR(20) NULL COMMENT '状态',
	start_run INT NULL COMMENT '启动时运行',
	class_path VARCHAR(255) NULL COMMENT '类路径',
	method_name VARCHAR(100) NULL COMMENT '方法名',
	run_number INT NULL COMMENT '运行次数',
	run_datetime VARCHAR(30) NULL COMMENT '运行时间',
	task_data TEXT NULL COMMENT '任务数据',
	run_result VARCHAR(50) NULL COMMENT '运行结果',
	run_end_time DATETIME NULL COMMENT '运行结束时间',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (schedulesid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='定时任务';

DROP TABLE IF EXISTS website;
CREATE TABLE website (
	websiteid BIGINT NOT NULL AUTO_INCREMENT COMMENT '网站ID',
	name VARCHAR(100) NULL COMMENT '名称',
	domains VARCHAR(500) NULL COMMENT '域名（;分隔）',
	wtid BIGINT NULL COMMENT '网站模板ID',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (websiteid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='网站';

DROP TABLE IF EXISTS website_template;
CREATE TABLE website_template (
	wtid BIGINT NOT NULL AUTO_INCREMENT COMMENT '网站模板ID',
	name VARCHAR(100) NULL COMMENT '名称',
	config VARCHAR(255) NULL COMMENT '配置目录（/WEB-INF/website/ 下）',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (wtid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='网站模板';

DROP TABLE IF EXISTS website_navigation;
CREATE TABLE website_navigation (
	navigationid BIGINT NOT NULL AUTO_INCREMENT COMMENT '导航ID',
	websiteid BIGINT NULL COMMENT '网站ID',
	parent_nid BIGINT NULL COMMENT '上级导航ID',
	name VARCHAR(100) NULL COMMENT '名称',
	wntcode INT NULL COMMENT '导航类型码',
	sort_number INT NULL COMMENT '排序号',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	PRIMARY KEY (navigationid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='网站导航';

DROP TABLE IF EXISTS article;
CREATE TABLE article (
	articleid BIGINT NOT NULL AUTO_INCREMENT COMMENT '文章ID',
	navigationid BIGINT NULL COMMENT '导航ID',
	title VARCHAR(255) NULL COMMENT '标题',
	content LONGTEXT NULL COMMENT '内容',
	dcode INT NULL DEFAULT 61 COMMENT '数据状态码',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (articleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='文章';

DROP TABLE IF EXISTS website_visit_log;
CREATE TABLE website_visit_log (
	wvlid BIGINT NOT NULL AUTO_INCREMENT COMMENT '访问日志ID',
	websiteid BIGINT NULL COMMENT '网站ID',
	wstcode INT NULL COMMENT '访问状态码 10000正常 10010错误',
	ip VARCHAR(64) NULL COMMENT 'IP',
	url VARCHAR(1000) NULL COMMENT '访问地址',
	msg TEXT NULL COMMENT '信息',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '访问时间',
	PRIMARY KEY (wvlid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='网站访问日志';

-- Code tables

DROP TABLE IF EXISTS data_status_code;
CREATE TABLE data_status_code (
	dcode INT NOT NULL COMMENT '数据状态码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (dcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据状态码表';
INSERT INTO data_status_code (dcode, name) VALUES (11, '是'), (21, '否'), (61, '使用'), (71, '停用'), (72, '删除');

DROP TABLE IF EXISTS apply_status_code;
CREATE TABLE apply_status_code (
	apply_status_code INT NOT NULL COMMENT '申请状态码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (apply_status_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='申请状态码表';
INSERT INTO apply_status_code (apply_status_code, name) VALUES (11, '审核中'), (31, '已撤回'), (41, '自动跳过'), (51, '审核通过'), (61, '已拒绝');

DROP TABLE IF EXISTS audit_status_code;
CREATE TABLE audit_status_code (
	acode INT NOT NULL COMMENT '审核状态码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (acode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='审核状态码表';
INSERT INTO audit_status_code (acode, name) VALUES
	(51, '待审核'), (61, '已查看'), (71, '同意'), (81, '拒绝'), (91, '撤回'), (101, '已审'), (111, '自动审核');

DROP TABLE IF EXISTS person_status_code;
CREATE TABLE person_status_code (
	pcode INT NOT NULL COMMENT '人员状态码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (pcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='人员状态码表';

DROP TABLE IF EXISTS person_sex_code;
CREATE TABLE person_sex_code (
	sexcode INT NOT NULL COMMENT '性别码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (sexcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='性别码表';

DROP TABLE IF EXISTS role_type_code;
CREATE TABLE role_type_code (
	rtcode INT NOT NULL COMMENT '角色类型码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (rtcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色类型码表';
INSERT INTO role_type_code (rtcode, name) VALUES (10000, '系统角色'), (10010, '业务角色');

DROP TABLE IF EXISTS role_business_type_code;
CREATE TABLE role_business_type_code (
	rbtcode INT NOT NULL COMMENT '角色业务类型码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (rbtcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色业务类型码表';

DROP TABLE IF EXISTS cms_content_file_type_code;
CREATE TABLE cms_content_file_type_code (
	cftcode INT NOT NULL COMMENT '文件类型码',
	name VARCHAR(50) NULL COMMENT '名称',
	suffix VARCHAR(500) NULL COMMENT '后缀（|分隔，如 |doc|docx|）',
	PRIMARY KEY (cftcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='内容文件类型码表';
INSERT INTO cms_content_file_type_code (cftcode, name, suffix) VALUES
	(10000, '文档', '|doc|docx|wps|odt|rtf|'),
	(10010, '表格', '|xls|xlsx|et|ods|csv|'),
	(10020, '演示', '|ppt|pptx|dps|odp|'),
	(10030, 'PDF', '|pdf|'),
	(10040, '文本', '|txt|log|md|xml|json|'),
	(10050, '图片', '|jpg|jpeg|png|gif|bmp|webp|svg|'),
	(10060, '音频', '|mp3|wav|ogg|m4a|'),
	(10070, '视频', '|mp4|avi|mov|wmv|flv|mkv|'),
	(10080, '压缩包', '|zip|rar|7z|tar|gz|'),
	(10090, '其他', '||');

-- Schema of database `base` (developer console: modules, pages, components, menus, flows, updates, projects).
-- Loaded by bin/setup-db.sh. Entity beans in src/main/java/base/pojo are generated from these tables.
-- Rules: one BIGINT AUTO_INCREMENT key per table (code tables: INT key), lower-case snake_case columns,
-- INT/BIGINT for codes and ids, VARCHAR/TEXT for strings, DATETIME for times.

DROP TABLE IF EXISTS core_mk;
CREATE TABLE core_mk (
	mkid BIGINT NOT NULL AUTO_INCREMENT COMMENT '模块ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	xsmc VARCHAR(100) NULL COMMENT '显示名称',
	dm VARCHAR(50) NULL COMMENT '代码',
	tb VARCHAR(255) NULL COMMENT '图标',
	xh INT NULL COMMENT '排序号',
	sfxs INT NULL COMMENT '是否显示 11是 21否',
	zdlbm INT NULL COMMENT '终端类别码 core_zdlb',
	mrxs INT NULL COMMENT '默认显示 11是 21否',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	wjml VARCHAR(255) NULL COMMENT '文件目录',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (mkid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='模块';

DROP TABLE IF EXISTS core_ym;
CREATE TABLE core_ym (
	ymid BIGINT NOT NULL AUTO_INCREMENT COMMENT '页面ID',
	mkid BIGINT NULL COMMENT '模块ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	xsmc VARCHAR(100) NULL COMMENT '显示名称',
	dm VARCHAR(50) NULL COMMENT '代码',
	ymlbm INT NULL COMMENT '页面类别码 core_ymlb',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	cjzid BIGINT NULL COMMENT '创建者ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (ymid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='页面';

DROP TABLE IF EXISTS core_zj;
CREATE TABLE core_zj (
	zjid BIGINT NOT NULL AUTO_INCREMENT COMMENT '组件ID',
	mkid BIGINT NULL COMMENT '模块ID',
	ymid BIGINT NULL COMMENT '页面ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	dm VARCHAR(50) NULL COMMENT '代码',
	zjlbm INT NULL COMMENT '组件类别码 core_zjlb',
	zdlbm INT NULL COMMENT '终端类别码 core_zdlb',
	yyzjlbm INT NULL COMMENT '应用组件类别码 core_yyzjlb',
	zjztm INT NULL COMMENT '组件状态码 21正常 11已删除',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	sfdzd INT NULL COMMENT '是否多终端 11是 21否',
	glzdzjid BIGINT NULL COMMENT '关联终端组件ID',
	sfqzfwzd INT NULL COMMENT '是否强制服务指定 11是 21否',
	dyfwm VARCHAR(100) NULL COMMENT '调用服务名',
	fwcs TEXT NULL COMMENT '服务参数 JSON',
	mrxs INT NULL COMMENT '默认显示 11是 21否',
	sfkjfs INT NULL COMMENT '是否快捷方式 11是 21否',
	kjfs_sqfwm VARCHAR(255) NULL COMMENT '快捷方式授权服务名',
	gd VARCHAR(20) NULL COMMENT '高度',
	kd VARCHAR(20) NULL COMMENT '宽度',
	tb VARCHAR(255) NULL COMMENT '图标',
	tb_bjs VARCHAR(50) NULL COMMENT '图标背景色',
	tb_zts VARCHAR(50) NULL COMMENT '图标字体色',
	tb_ztyys VARCHAR(50) NULL COMMENT '图标字体阴影色',
	bjwj VARCHAR(255) NULL COMMENT '编辑文件',
	yxwj VARCHAR(255) NULL COMMENT '运行文件',
	kfzid BIGINT NULL COMMENT '开发者ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	xgsj DATETIME NULL COMMENT '修改时间',
	scsj DATETIME NULL COMMENT '删除时间',
	PRIMARY KEY (zjid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='组件';

DROP TABLE IF EXISTS core_zjfbjl;
CREATE TABLE core_zjfbjl (
	zjfbjlid BIGINT NOT NULL AUTO_INCREMENT COMMENT '组件发布记录ID',
	zjid BIGINT NULL COMMENT '组件ID',
	bjwjlj VARCHAR(255) NULL COMMENT '编辑文件路径',
	fbms VARCHAR(500) NULL COMMENT '发布描述',
	fbsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '发布时间',
	kfzid BIGINT NULL COMMENT '开发者ID',
	kfzxm VARCHAR(50) NULL COMMENT '开发者姓名',
	kfztx VARCHAR(255) NULL COMMENT '开发者头像',
	PRIMARY KEY (zjfbjlid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='组件发布记录';

DROP TABLE IF EXISTS core_kfz;
CREATE TABLE core_kfz (
	kfzid BIGINT NOT NULL AUTO_INCREMENT COMMENT '开发者ID',
	xm VARCHAR(50) NULL COMMENT '姓名',
	yhm VARCHAR(50) NULL COMMENT '用户名',
	mm VARCHAR(64) NULL COMMENT '密码 MD5',
	tx VARCHAR(255) NULL COMMENT '头像',
	xbm INT NULL COMMENT '性别码 core_xb',
	kfzlbm INT NULL COMMENT '开发者类别码 core_kfzlb',
	ztid BIGINT NULL DEFAULT 12201 COMMENT '主题ID core_zt',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	PRIMARY KEY (kfzid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='开发者';

DROP TABLE IF EXISTS core_zt;
CREATE TABLE core_zt (
	ztid BIGINT NOT NULL AUTO_INCREMENT COMMENT '主题ID',
	mc VARCHAR(50) NULL COMMENT '名称',
	wjlj VARCHAR(255) NULL COMMENT '文件路径',
	PRIMARY KEY (ztid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='开发控制台主题';

DROP TABLE IF EXISTS core_yylm;
CREATE TABLE core_yylm (
	yylmid BIGINT NOT NULL AUTO_INCREMENT COMMENT '应用栏目ID',
	mkid BIGINT NULL COMMENT '模块ID',
	sjyylmid BIGINT NULL COMMENT '上级应用栏目ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	xsmc VARCHAR(100) NULL COMMENT '显示名称',
	dm VARCHAR(50) NULL COMMENT '代码',
	tb VARCHAR(255) NULL DEFAULT 'layui-icon-app' COMMENT '图标',
	bjs VARCHAR(50) NULL DEFAULT '#1E9FFF' COMMENT '图标背景色',
	zts VARCHAR(50) NULL DEFAULT '#FFFFFF' COMMENT '图标字体色',
	ztyys VARCHAR(50) NULL DEFAULT '#0C7CD5' COMMENT '图标字体阴影色',
	yylmlbm INT NULL COMMENT '应用栏目类别码 core_yylm_lb',
	tzfsm INT NULL COMMENT '跳转方式码 11页面 21链接',
	yyymid BIGINT NULL COMMENT '应用页面ID',
	lmcs VARCHAR(1000) NULL COMMENT '栏目参数',
	url VARCHAR(500) NULL COMMENT '链接',
	sqfwdm VARCHAR(255) NULL COMMENT '授权服务代码',
	xh INT NULL COMMENT '排序号',
	zdlbm INT NULL COMMENT '终端类别码 core_zdlb',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	cjzid BIGINT NULL COMMENT '创建者ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (yylmid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='应用栏目（菜单）';

DROP TABLE IF EXISTS core_yylm_jsqx;
CREATE TABLE core_yylm_jsqx (
	yylmjsqxid BIGINT NOT NULL AUTO_INCREMENT COMMENT '应用栏目角色权限ID',
	yylmid BIGINT NULL COMMENT '应用栏目ID',
	jsid BIGINT NULL COMMENT '角色ID apps.role',
	cjryid BIGINT NULL COMMENT '创建人员ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (yylmjsqxid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='应用栏目角色权限';

DROP TABLE IF EXISTS core_jsqx;
CREATE TABLE core_jsqx (
	jsqxid BIGINT NOT NULL AUTO_INCREMENT COMMENT '角色权限ID',
	dwid BIGINT NULL COMMENT '单位ID',
	mkid BIGINT NULL COMMENT '模块ID',
	jsid BIGINT NULL COMMENT '授权对象ID（单位、部门或岗位）',
	jsqxlbm INT NULL COMMENT '角色权限类别码 10000单位 10010部门 10100/10110岗位',
	fwdm LONGTEXT NULL COMMENT '服务代码 JSON',
	sqsydm LONGTEXT NULL COMMENT '授权使用代码 JSON',
	cjryid BIGINT NULL COMMENT '创建人员ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (jsqxid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色权限';

DROP TABLE IF EXISTS core_wz;
CREATE TABLE core_wz (
	wzid BIGINT NOT NULL AUTO_INCREMENT COMMENT '网站ID',
	mkid BIGINT NULL COMMENT '模块ID',
	dm VARCHAR(50) NULL COMMENT '代码',
	mc VARCHAR(100) NULL COMMENT '名称',
	yum VARCHAR(255) NULL COMMENT '域名',
	wzlbm INT NULL COMMENT '网站类别码',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	pzwjml VARCHAR(255) NULL COMMENT '配置文件目录',
	cjzid BIGINT NULL COMMENT '创建者ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (wzid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='网站';

DROP TABLE IF EXISTS core_table_column_comment;
CREATE TABLE core_table_column_comment (
	ctccid BIGINT NOT NULL AUTO_INCREMENT COMMENT '表字段注释ID',
	db_name VARCHAR(50) NULL COMMENT '数据源名称',
	database_catalog VARCHAR(64) NULL COMMENT '数据库名',
	table_name VARCHAR(64) NULL COMMENT '表名',
	table_desc VARCHAR(255) NULL COMMENT '表描述',
	class_path VARCHAR(255) NULL COMMENT '实体类路径',
	object_name VARCHAR(100) NULL COMMENT '对象名称',
	object_bean_name VARCHAR(100) NULL COMMENT '对象Bean名称',
	primary_key VARCHAR(64) NULL COMMENT '主键',
	content LONGTEXT NULL COMMENT '字段信息 JSON',
	ttcode INT NULL COMMENT '表类型码 core_table_type_code',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	last_update_pid BIGINT NULL COMMENT '最后修改人ID',
	last_update_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '最后修改时间',
	PRIMARY KEY (ctccid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据表字段注释';

DROP TABLE IF EXISTS core_generate_subassembly_log;
CREATE TABLE core_generate_subassembly_log (
	cgslogid BIGINT NOT NULL AUTO_INCREMENT COMMENT '生成组件日志ID',
	ctccid BIGINT NULL COMMENT '表字段注释ID',
	type VARCHAR(20) NULL COMMENT '类型',
	snapshoot VARCHAR(255) NULL COMMENT '快照',
	content LONGTEXT NULL COMMENT '内容',
	create_pid BIGINT NULL COMMENT '创建人ID',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (cgslogid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='生成组件日志';

DROP TABLE IF EXISTS bpm_lc;
CREATE TABLE bpm_lc (
	lcid BIGINT NOT NULL AUTO_INCREMENT COMMENT '流程ID',
	mkid BIGINT NULL COMMENT '模块ID',
	lclbid BIGINT NULL COMMENT '流程类别ID',
	sjlcid BIGINT NULL COMMENT '上级流程ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	`key` VARCHAR(100) NULL COMMENT '流程KEY',
	ms VARCHAR(500) NULL COMMENT '描述',
	lcbh VARCHAR(50) NULL COMMENT '流程编号',
	lctb VARCHAR(255) NULL COMMENT '流程图标',
	lclxm INT NULL COMMENT '流程类型码 10000大流程 10010小流程',
	sfmrlc INT NULL COMMENT '是否默认流程 11是 21否',
	hslc INT NULL COMMENT '回收流程 11是 21否',
	plbl INT NULL COMMENT '批量办理 11是 21否',
	plblmc VARCHAR(100) NULL COMMENT '批量办理名称',
	xh INT NULL COMMENT '排序号',
	bbh INT NULL COMMENT '版本号',
	wjml VARCHAR(255) NULL COMMENT '文件目录',
	kfzid BIGINT NULL COMMENT '开发者ID',
	jlztm INT NULL COMMENT '记录状态码 core_jlzt',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	xgsj DATETIME NULL COMMENT '修改时间',
	PRIMARY KEY (lcid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程';

DROP TABLE IF EXISTS bpm_lc_log;
CREATE TABLE bpm_lc_log (
	lclogid BIGINT NOT NULL AUTO_INCREMENT COMMENT '流程日志ID',
	lcid BIGINT NULL COMMENT '流程ID',
	bbh INT NULL COMMENT '版本号',
	ms VARCHAR(500) NULL COMMENT '描述',
	wjlj VARCHAR(255) NULL COMMENT '文件路径',
	kfzid BIGINT NULL COMMENT '开发者ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (lclogid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程版本日志';

DROP TABLE IF EXISTS bpm_lclb;
CREATE TABLE bpm_lclb (
	lclbid BIGINT NOT NULL AUTO_INCREMENT COMMENT '流程类别ID',
	mkid BIGINT NULL COMMENT '模块ID',
	mc VARCHAR(100) NULL COMMENT '名称',
	ms VARCHAR(500) NULL COMMENT '描述',
	PRIMARY KEY (lclbid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程类别';

DROP TABLE IF EXISTS bpm_lctj;
CREATE TABLE bpm_lctj (
	lctjid BIGINT NOT NULL AUTO_INCREMENT COMMENT '流程条件ID',
	lcid BIGINT NULL COMMENT '流程ID',
	tjmc VARCHAR(100) NULL COMMENT '条件名称',
	tjz TEXT NULL COMMENT '条件值',
	tjms VARCHAR(500) NULL COMMENT '条件描述',
	tjui VARCHAR(255) NULL COMMENT '条件UI',
	tjyzllj VARCHAR(255) NULL COMMENT '条件验证类路径',
	tjyzfs VARCHAR(100) NULL COMMENT '条件验证方式',
	fjsj TEXT NULL COMMENT '附加数据',
	cjryid BIGINT NULL COMMENT '创建人员ID',
	cjsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	zhxgryid BIGINT NULL COMMENT '最后修改人员ID',
	zhxgsj DATETIME NULL COMMENT '最后修改时间',
	PRIMARY KEY (lctjid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程条件';

DROP TABLE IF EXISTS bpm_lctfbjl;
CREATE TABLE bpm_lctfbjl (
	lctfbjlid BIGINT NOT NULL AUTO_INCREMENT COMMENT '流程图发布记录ID',
	lcid BIGINT NULL COMMENT '流程ID',
	mkid BIGINT NULL COMMENT '模块ID',
	bbh INT NULL COMMENT '版本号',
	json_wjlj VARCHAR(255) NULL COMMENT 'JSON文件路径',
	hslc INT NULL COMMENT '回收流程 11是 21否',
	lctb VARCHAR(255) NULL COMMENT '流程图标',
	kfzid BIGINT NULL COMMENT '开发者ID',
	fbsj DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '发布时间',
	PRIMARY KEY (lctfbjlid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程图发布记录';

DROP TABLE IF EXISTS project_warehouse;
CREATE TABLE project_warehouse (
	projectid BIGINT NOT NULL AUTO_INCREMENT COMMENT '项目ID',
	name VARCHAR(100) NULL COMMENT '名称',
	personid BIGINT NULL COMMENT '开发者ID',
	stateid INT NULL COMMENT '状态 11是 21否',
	path VARCHAR(255) NULL COMMENT '路径',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (projectid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='项目仓库';

DROP TABLE IF EXISTS project_file;
CREATE TABLE project_file (
	fileid BIGINT NOT NULL AUTO_INCREMENT COMMENT '文件ID',
	projectid BIGINT NULL COMMENT '项目ID',
	parentid BIGINT NULL COMMENT '上级文件ID',
	name VARCHAR(255) NULL COMMENT '名称',
	path VARCHAR(1000) NULL COMMENT '路径',
	size VARCHAR(50) NULL COMMENT '大小',
	is_directory INT NULL COMMENT '是否目录 1是 0否',
	modify_person VARCHAR(50) NULL COMMENT '修改人',
	file_create_time DATETIME NULL COMMENT '文件修改时间',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (fileid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='项目文件';

DROP TABLE IF EXISTS update_zips;
CREATE TABLE update_zips (
	uzipid BIGINT NOT NULL AUTO_INCREMENT COMMENT '更新包ID',
	filename VARCHAR(255) NULL COMMENT '文件名',
	filepath VARCHAR(500) NULL COMMENT '文件路径',
	uname VARCHAR(50) NULL COMMENT '上传人',
	ip VARCHAR(50) NULL COMMENT 'IP',
	type VARCHAR(50) NULL COMMENT '更新类型',
	`desc` VARCHAR(1000) NULL COMMENT '描述',
	uscode INT NULL COMMENT '更新状态码 update_status_code',
	catalog VARCHAR(500) NULL COMMENT '目录',
	temp_catalog VARCHAR(500) NULL COMMENT '临时目录',
	package_catalog VARCHAR(500) NULL COMMENT '包目录',
	backup_catalog VARCHAR(500) NULL COMMENT '备份目录',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	dispose_time DATETIME NULL COMMENT '处理时间',
	PRIMARY KEY (uzipid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='更新包';

DROP TABLE IF EXISTS update_record;
CREATE TABLE update_record (
	urecordid BIGINT NOT NULL AUTO_INCREMENT COMMENT '更新记录ID',
	uzipid BIGINT NULL COMMENT '更新包ID',
	uscode INT NULL COMMENT '更新状态码 update_status_code',
	name VARCHAR(255) NULL COMMENT '名称',
	type VARCHAR(50) NULL COMMENT '更新类型',
	filename VARCHAR(255) NULL COMMENT '文件名',
	update_filepath VARCHAR(500) NULL COMMENT '更新文件路径',
	backup_filepath VARCHAR(500) NULL COMMENT '备份文件路径',
	backup_new_filepath VARCHAR(500) NULL COMMENT '新文件备份路径',
	attach TEXT NULL COMMENT '附加信息',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	last_update_time DATETIME NULL COMMENT '最后修改时间',
	PRIMARY KEY (urecordid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='更新记录';

DROP TABLE IF EXISTS update_logs;
CREATE TABLE update_logs (
	ulogid BIGINT NOT NULL AUTO_INCREMENT COMMENT '更新日志ID',
	uzipid BIGINT NULL COMMENT '更新包ID',
	ultcode INT NULL COMMENT '日志类型码 10010操作 10020更新 10080错误',
	descriabe TEXT NULL COMMENT '描述',
	attatch TEXT NULL COMMENT '附加信息',
	ip VARCHAR(50) NULL COMMENT 'IP',
	create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
	PRIMARY KEY (ulogid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='更新日志';

-- Code tables

DROP TABLE IF EXISTS core_jlzt;
CREATE TABLE core_jlzt (
	jlztm INT NOT NULL COMMENT '记录状态码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (jlztm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='记录状态码表';
INSERT INTO core_jlzt (jlztm, mc) VALUES (11, '停用'), (21, '启用');

DROP TABLE IF EXISTS core_xb;
CREATE TABLE core_xb (
	xbm INT NOT NULL COMMENT '性别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (xbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='性别码表';

DROP TABLE IF EXISTS core_kfzlb;
CREATE TABLE core_kfzlb (
	kfzlbm INT NOT NULL COMMENT '开发者类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (kfzlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='开发者类别码表';

DROP TABLE IF EXISTS core_ymlb;
CREATE TABLE core_ymlb (
	ymlbm INT NOT NULL COMMENT '页面类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (ymlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='页面类别码表';
INSERT INTO core_ymlb (ymlbm, mc) VALUES (11, 'Web前台功能'), (21, 'PC应用组件'), (22, '移动应用组件');

DROP TABLE IF EXISTS core_zjlb;
CREATE TABLE core_zjlb (
	zjlbm INT NOT NULL COMMENT '组件类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (zjlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='组件类别码表';
INSERT INTO core_zjlb (zjlbm, mc) VALUES (10000, '移动应用组件'), (10001, 'PC应用组件'), (10002, 'Web前台组件'), (10003, '公共组件');

DROP TABLE IF EXISTS core_zdlb;
CREATE TABLE core_zdlb (
	zdlbm INT NOT NULL COMMENT '终端类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (zdlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='终端类别码表';
INSERT INTO core_zdlb (zdlbm, mc) VALUES (11, '移动端'), (21, 'PC端'), (100, '通用');

DROP TABLE IF EXISTS core_yyzjlb;
CREATE TABLE core_yyzjlb (
	yyzjlbm INT NOT NULL COMMENT '应用组件类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (yyzjlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='应用组件类别码表';

DROP TABLE IF EXISTS core_yylm_lb;
CREATE TABLE core_yylm_lb (
	yylmlbm INT NOT NULL COMMENT '应用栏目类别码',
	mc VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (yylmlbm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='应用栏目类别码表';
INSERT INTO core_yylm_lb (yylmlbm, mc) VALUES (100, '普通栏目'), (200, '授权栏目'), (300, '文件目录');

DROP TABLE IF EXISTS core_table_type_code;
CREATE TABLE core_table_type_code (
	ttcode INT NOT NULL COMMENT '表类型码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (ttcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据表类型码表';

DROP TABLE IF EXISTS update_status_code;
CREATE TABLE update_status_code (
	uscode INT NOT NULL COMMENT '更新状态码',
	name VARCHAR(50) NULL COMMENT '名称',
	PRIMARY KEY (uscode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='更新状态码表';
INSERT INTO update_status_code (uscode, name) VALUES
	(10010, '未更新'), (10020, '已更新'), (10021, '部分更新'), (10030, '已撤回'), (10050, '已删除'),
	(10100, '已更新（覆盖）'), (10110, '已更新（新增）'), (10120, '已重复更新');

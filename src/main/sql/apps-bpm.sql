-- Runtime tables of the process engine (the jBPM 4 stand-in under stubs/jbpm) in database `apps`.
-- Loaded by bin/setup-db.sh after apps.sql. Only the engine reads and writes them; BuildFileForMySQL
-- skips jbpm4_* tables, so no entity beans are generated for them.
-- A process instance is its root execution; fork and foreach add one child execution per branch.

DROP TABLE IF EXISTS jbpm4_execution;
CREATE TABLE jbpm4_execution (
	id BIGINT NOT NULL AUTO_INCREMENT COMMENT '执行ID',
	parent_id BIGINT NULL COMMENT '上级执行ID，根执行为空',
	instance_id BIGINT NULL COMMENT '流程实例ID（根执行ID）',
	process_definition_id VARCHAR(255) NOT NULL COMMENT '流程定义ID：<模组编码>.<流程key>-<版本号>',
	activity_name VARCHAR(255) NULL COMMENT '当前节点名，有并发分支时为空',
	state VARCHAR(32) NOT NULL COMMENT 'active / inactive-concurrent-root / inactive-join',
	variables LONGTEXT NULL COMMENT '本执行的流程变量 JSON',
	PRIMARY KEY (id),
	KEY idx_jbpm4_execution_instance (instance_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程执行';

DROP TABLE IF EXISTS jbpm4_task;
CREATE TABLE jbpm4_task (
	id BIGINT NOT NULL AUTO_INCREMENT COMMENT '任务ID（audit.taskid）',
	name VARCHAR(255) NOT NULL COMMENT '任务节点名',
	execution_id BIGINT NOT NULL COMMENT '执行ID',
	instance_id BIGINT NOT NULL COMMENT '流程实例ID',
	PRIMARY KEY (id),
	KEY idx_jbpm4_task_instance (instance_id),
	KEY idx_jbpm4_task_execution (execution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='流程待办任务';

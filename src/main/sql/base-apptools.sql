-- Dev console app tools: table type codes for core_table_column_comment.ttcode (table descriptions).
INSERT IGNORE INTO core_table_type_code (ttcode, name) VALUES
	(10000, '业务表'), (10010, '码表'), (10020, '关系表'), (10030, '日志表');

-- Seed rows of database `base` for the flows of module sys: the pages and components the flow lists link to
-- (sys.common_audit.*, sys.audit_mobile.flow_course) and those of the leave form (sys.bpm_leave.*), a flow category,
-- and the flows bpmleave (请假) and bpmtrip (出差, with a child flow chosen by conditions and a default child) with
-- their publish records. The published files lie in /WEB-INF/apps/sys/bpm/<key>/<bbh>/ (written by the dev action
-- lcPublish). Load after base.sql (ids: core_ym 50-52, core_zj 50-55, bpm rows from 1).

INSERT INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(50, 1, '流程审核', '流程审核', 'common_audit', 21, 21),
	(51, 1, '流程审核（移动）', '流程审核（移动）', 'audit_mobile', 21, 21),
	(52, 1, '请假单', '请假单', 'bpm_leave', 21, 21);

INSERT INTO core_zj (zjid, mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, sfdzd, sfqzfwzd, mrxs, sfkjfs, kd, gd, bjwj, yxwj) VALUES
	(50, 1, 50, '我的申请', 'urge', 10001, 21, 21, 21, 21, 21, 21, 21, '900px', '600px', '/web/subassembly/app/pc/50/50/5050_edit.jsp', '/web/subassembly/app/pc/50/50/5050_run.jsp'),
	(51, 1, 50, '我的已办', 'haveDone', 10001, 21, 21, 21, 21, 21, 21, 21, '900px', '600px', '/web/subassembly/app/pc/50/51/5051_edit.jsp', '/web/subassembly/app/pc/50/51/5051_run.jsp'),
	(52, 1, 50, '审核', 'audit', 10001, 21, 21, 21, 21, 21, 21, 21, '900px', '600px', '/web/subassembly/app/pc/50/52/5052_edit.jsp', '/web/subassembly/app/pc/50/52/5052_run.jsp'),
	(53, 1, 51, '流转过程', 'flow_course', 10001, 21, 21, 21, 21, 21, 21, 21, '900px', '600px', '/web/subassembly/app/pc/51/53/5153_edit.jsp', '/web/subassembly/app/pc/51/53/5153_run.jsp'),
	(54, 1, 52, '发起请假', 'apply', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/52/54/5254_edit.jsp', '/web/subassembly/app/pc/52/54/5254_run.jsp'),
	(55, 1, 52, '请假单信息', 'info', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/52/55/5255_edit.jsp', '/web/subassembly/app/pc/52/55/5255_run.jsp');

INSERT INTO bpm_lclb (lclbid, mkid, mc, ms) VALUES
	(1, 1, '人事', '人事类流程');

-- bpmleave: start, 部门主管 (handleType 10000), 审批角色 (10100, role 9200, automaticAudit), decision, end.
-- bpmtrip: children bpmtripdept (condition person, added through sys.bpmConditionsAdd; 部门主管) and
-- bpmtripdef (default; 审批角色 with automaticAudit, then 部门主管).
INSERT INTO bpm_lc (lcid, mkid, lclbid, sjlcid, mc, `key`, ms, lcbh, lctb, lclxm, sfmrlc, hslc, plbl, xh, bbh, wjml, kfzid, jlztm) VALUES
	(1, 1, 1, NULL, '请假', 'bpmleave', '的请假申请', 'QJ', 'icon-leave', 10000, NULL, 11, 11, 1, 1, '/WEB-INF/apps/sys/bpm/bpmleave/', 1, 21),
	(2, 1, 1, NULL, '出差', 'bpmtrip', '的出差申请', 'CC', 'icon-trip', 10000, NULL, 11, 21, 2, 1, '/WEB-INF/apps/sys/bpm/bpmtrip/', 1, 21),
	(3, 1, 1, 2, '出差（指定人员）', 'bpmtripdept', '的出差申请', 'CC', 'icon-trip', 10010, 21, 11, 21, 1, 1, '/WEB-INF/apps/sys/bpm/bpmtrip/bpmtripdept/', 1, 21),
	(4, 1, 1, 2, '出差（默认）', 'bpmtripdef', '的出差申请', 'CC', 'icon-trip', 10010, 11, 11, 21, 2, 1, '/WEB-INF/apps/sys/bpm/bpmtrip/bpmtripdef/', 1, 21);

-- written by lcPublish from the designs in <bbh>/<key>.json
INSERT INTO bpm_lctfbjl (lctfbjlid, lcid, mkid, bbh, json_wjlj, hslc, lctb, kfzid, fbsj) VALUES
	(1, 1, 1, 1, '/WEB-INF/apps/sys/bpm/bpmleave/1/bpmleave.json', 11, 'icon-leave', 1, '2026-12-14 20:20:57'),
	(2, 3, 1, 1, '/WEB-INF/apps/sys/bpm/bpmtrip/bpmtripdept/1/bpmtripdept.json', 11, 'icon-trip', 1, '2026-12-14 20:20:57'),
	(3, 4, 1, 1, '/WEB-INF/apps/sys/bpm/bpmtrip/bpmtripdef/1/bpmtripdef.json', 11, 'icon-trip', 1, '2026-12-14 20:20:58');

-- Seed rows of database `base` for WeChat (sys module): the page sys.wechat with the components sys.wechat.binding
-- (QR code to bind WeChat, or the bound WeChat user) and sys.wechat.jump (/apps/wxlogin/). Ids from 9100. Load after base-sys.sql.

INSERT INTO core_ym (ymid, mkid, mc, xsmc, dm, ymlbm, jlztm) VALUES
	(9100, 1, '微信', '微信', 'wechat', 21, 21);

INSERT INTO core_zj (zjid, mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, sfdzd, sfqzfwzd, mrxs, sfkjfs, kd, gd, bjwj, yxwj) VALUES
	(9100, 1, 9100, '微信绑定', 'binding', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/9100/9100/91009100_edit.jsp', '/web/subassembly/app/pc/9100/9100/91009100_run.jsp'),
	(9101, 1, 9100, '微信链接跳转', 'jump', 10001, 21, 21, 21, 21, 21, 21, 21, '800px', '600px', '/web/subassembly/app/pc/9100/9101/91009101_edit.jsp', '/web/subassembly/app/pc/9100/9101/91009101_run.jsp');

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- sys.password.edit (menu 修改密码): checks the old password (sys.sys_verify_old_password), then saves the new one
     (sys.sys_update_password), both as AJAX calls. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>修改密码</title>
</head>
<body>
	<h3>修改密码</h3>
	<form id="pwdForm">
		<p>原密码 <input type="password" name="oldPass" required></p>
		<p>新密码 <input type="password" name="pass" required></p>
		<p><button type="submit">保存</button></p>
	</form>
	<p id="pwdMsg"></p>
	<script>
	function call(ark, form) {
		return fetch("/apps?app=sys&ark=" + ark, { method: "POST", headers: { "X-Requested-With": "XMLHttpRequest" },
			body: new URLSearchParams(new FormData(form)) }).then(function(r) { return r.json(); });
	}
	document.getElementById("pwdForm").onsubmit = function(e) {
		e.preventDefault();
		var form = this, msg = document.getElementById("pwdMsg");
		call("sys_verify_old_password", form).then(function(res) {
			if (res.code != "success") { msg.textContent = "原密码不正确"; return; }
			return call("sys_update_password", form).then(function(res) { msg.textContent = res.msg || res.code; });
		}).catch(function() { msg.textContent = "系统繁忙，请稍后再试"; });
	};
	</script>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common.login (forward toLogin): posts to the service sys.login, then opens sys.workbench (forward toConsole). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
</head>
<body>
	<h3>登录</h3>
	<form id="loginForm" method="post" action="/apps?app=sys&amp;ark=login">
		<input type="hidden" name="type" value="sysLogin">
		<p>用户名 <input type="text" name="uname" required></p>
		<p>密　码 <input type="password" name="upwd" required></p>
		<p><button type="submit">登录</button></p>
	</form>
	<p id="loginMsg"><c:out value="${msg}"/></p>
	<script>
	document.getElementById("loginForm").onsubmit = function(e) {
		e.preventDefault();
		var msg = document.getElementById("loginMsg");
		fetch(this.action, { method: "POST", body: new URLSearchParams(new FormData(this)) })
			.then(function(r) { return r.text(); })
			.then(function(text) {
				var res = JSON.parse(text);
				if (res.data && res.data.resultCode == 1010) {
					location.href = "/apps?app=sys&ark=workbench";
				} else {
					msg.textContent = (res.data && res.data.msg) || res.msg || "登录失败";
				}
			})
			.catch(function() { msg.textContent = "系统繁忙，请稍后再试"; });
	};
	</script>
</body>
</html>

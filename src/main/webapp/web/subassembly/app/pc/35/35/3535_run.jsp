<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- sys.theme.list (menu 主题管理): the system themes (sys.sys_theme_list); "使用" switches to one
     (sys.sys_change_theme), the form adds one (sys.sys_add_theme). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>主题管理</title>
</head>
<body>
	<h3>主题管理</h3>
	<ul id="themes"></ul>
	<form id="addForm">
		名称 <input type="text" name="name" required>
		顶部 <input type="color" name="headerBgColor" value="#393D49"> <input type="color" name="headerCheckedBgColor" value="#009688">
		<input type="color" name="headerTextColor" value="#FFFFFF">
		侧栏 <input type="color" name="asideBgColor" value="#20222A"> <input type="color" name="asideTextColor" value="#C2C2C2">
		<input type="color" name="asideCheckedBgColor" value="#009688"> <input type="color" name="asideCheckedTextColor" value="#FFFFFF">
		<button type="submit">新增系统主题</button>
	</form>
	<p id="themeMsg"></p>
	<script>
	function call(ark, body) {
		return fetch("/apps?app=sys&ark=" + ark, { method: "POST", headers: { "X-Requested-With": "XMLHttpRequest" }, body: body })
			.then(function(r) { return r.json(); });
	}
	function load() {
		call("sys_theme_list").then(function(res) {
			var ul = document.getElementById("themes");
			ul.innerHTML = "";
			res.data.themeList.forEach(function(t) {
				var li = document.createElement("li"), b = document.createElement("button");
				li.appendChild(document.createTextNode(t.name + " "));
				b.textContent = "使用";
				b.onclick = function() {
					call("sys_change_theme", new URLSearchParams({ stid: t.stid })).then(function(r) {
						document.getElementById("themeMsg").textContent = r.msg || r.code;
					});
				};
				li.appendChild(b);
				ul.appendChild(li);
			});
		});
	}
	document.getElementById("addForm").onsubmit = function(e) {
		e.preventDefault();
		call("sys_add_theme", new URLSearchParams(new FormData(this))).then(function(r) {
			document.getElementById("themeMsg").textContent = r.msg || r.code;
			load();
		});
	};
	load();
	</script>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common.console (forward toConsole, after sys.workbench): the user's modules and menus from the attribute
     moudulesData (JSON [{name, menuList:[{name, url, children}]}]). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>控制台</title>
</head>
<body>
	<h3>控制台</h3>
	<p>当前用户：<c:out value="${sessionScope.appUser.name}"/>　<a href="/apps?app=sys&amp;ark=exit">退出</a></p>
	<p><c:out value="${msg}"/></p>
	<div id="menus" data-modules="<c:out value="${moudulesData}"/>"></div>
	<script>
	(function() {
		var box = document.getElementById("menus");
		var modules = box.getAttribute("data-modules") ? JSON.parse(box.getAttribute("data-modules")) : [];
		function list(menus) {
			var ul = document.createElement("ul");
			(menus || []).forEach(function(m) {
				var li = document.createElement("li");
				// jumpWay 11: a token URI (/apps?token=); 21: the menu's own URL; folders (lbm 300) have no link
				if (m.url && (m.url.charAt(0) == "/" || m.jumpWay == "21")) {
					var a = document.createElement("a");
					a.href = m.url;
					a.textContent = m.name;
					li.appendChild(a);
				} else {
					li.appendChild(document.createTextNode(m.name));
				}
				if (m.children && m.children.length) li.appendChild(list(m.children));
				ul.appendChild(li);
			});
			return ul;
		}
		modules.forEach(function(mk) {
			var h = document.createElement("h4");
			h.textContent = mk.name;
			box.appendChild(h);
			box.appendChild(list(mk.menuList));
		});
	})();
	</script>
</body>
</html>

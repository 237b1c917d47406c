<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.shortcut.list (menu 快捷方式, service sys.sys_shortcut_list): the shortcut components the user may open,
     from the attribute subassemblyList. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>快捷方式</title>
</head>
<body>
	<h3>快捷方式</h3>
	<ul>
		<c:forEach items="${subassemblyList}" var="z">
			<li><a href="/apps?destination=${z.zjid}"><c:out value="${z.mc}"/></a></li>
		</c:forEach>
	</ul>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.department.list (menu 部门授权, service sys.sys_department_list): the departments from the attribute
     departmentList; search by name. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>部门授权</title>
</head>
<body>
	<h3>部门授权</h3>
	<form method="get" action="/apps">
		<input type="hidden" name="app" value="sys"><input type="hidden" name="destination" value="department.list">
		部门名称 <input type="text" name="name" value="<c:out value="${name}"/>"> <button type="submit">查询</button>
	</form>
	<table border="1" cellspacing="0" cellpadding="4">
		<tr><th>ID</th><th>部门</th><th>上级部门</th><th>单位</th></tr>
		<c:forEach items="${departmentList}" var="d">
			<tr><td>${d.departmentid}</td><td><c:out value="${d.name}"/></td><td><c:out value="${d.p_name}"/></td><td><c:out value="${d.unit_name}"/></td></tr>
		</c:forEach>
	</table>
</body>
</html>

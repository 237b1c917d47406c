<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.post.list (menu 岗位授权, service sys.sys_post_list): the posts of the user's department from the attribute
     postList; search by name. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>岗位授权</title>
</head>
<body>
	<h3>岗位授权</h3>
	<form method="get" action="/apps">
		<input type="hidden" name="app" value="sys"><input type="hidden" name="destination" value="post.list">
		岗位名称 <input type="text" name="name" value="<c:out value="${name}"/>"> <button type="submit">查询</button>
	</form>
	<table border="1" cellspacing="0" cellpadding="4">
		<tr><th>ID</th><th>岗位</th><th>部门</th><th>单位</th></tr>
		<c:forEach items="${postList}" var="p">
			<tr><td>${p.postid}</td><td><c:out value="${p.name}"/></td><td><c:out value="${p.d_name}"/></td><td><c:out value="${p.unit_name}"/></td></tr>
		</c:forEach>
	</table>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>栏目</title></head>
<body>
	<h1>栏目 <c:out value="${pageContext.request.requestURI}"/></h1>
	<ul id="navigation">
		<c:forEach items="${navigationList}" var="n"><li data-id="${n.navigationid}"><c:out value="${n.name}"/></li></c:forEach>
	</ul>
</body>
</html>

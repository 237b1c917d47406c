<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common.result (forward toResult): the outcome of a request, from the attributes code and msg. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>结果</title>
</head>
<body>
	<h3>
		<c:choose>
			<c:when test="${code == 'success'}">操作成功</c:when>
			<c:when test="${code == 'error' || code == 'fail'}">操作失败</c:when>
			<c:otherwise>提示</c:otherwise>
		</c:choose>
	</h3>
	<p><c:out value="${msg}"/></p>
	<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>

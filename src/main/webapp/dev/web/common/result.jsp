<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者平台 - 结果</title></head>
<body>
	<p id="result" class="${retType}"><c:if test="${not empty icon}"><img src="${icon}" alt="${retType}"> </c:if><c:out value="${msg}"/></p>
	<c:choose>
		<c:when test="${toTips == 'true'}"><p>请重新登录：<a href="/dev/login.jsp">登录</a></p></c:when>
		<c:otherwise><p><a href="javascript:history.back()">返回</a> <a href="/dev/devConsole.jsp">控制台</a></p></c:otherwise>
	</c:choose>
</body>
</html>

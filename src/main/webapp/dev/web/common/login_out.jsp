<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者平台 - 请登录</title></head>
<body>
	<p id="msg"><c:if test="${not empty icon}"><img src="${icon}" alt="warning"> </c:if><c:out value="${msg}"/></p>
	<p><a href="/dev/login.jsp" target="_top">登录</a></p>
</body>
</html>

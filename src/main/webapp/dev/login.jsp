<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<%@ page import="space.core.dev.common.DevWebApp"%>
<% request.setAttribute("modulesList", DevWebApp.modulesList); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者平台 - 登录</title></head>
<body>
	<h1>开发者平台</h1>
	<c:if test="${not empty msg}"><p id="msg"><c:out value="${msg}"/></p></c:if>
	<form method="post" action="/devService?action=devLogin">
		<p><label>账号 <input name="devName" value="<c:out value='${devName}'/>"></label></p>
		<p><label>密码 <input type="password" name="devPwd"></label></p>
		<p><label>模块 <select name="mk">
			<c:forEach var="m" items="${modulesList}"><option value="${m.mkid}"><c:out value="${m.mc} (${m.dm})"/></option></c:forEach>
		</select></label></p>
		<input type="hidden" name="inputToken">
		<p><button type="submit">登录</button></p>
	</form>
</body>
</html>

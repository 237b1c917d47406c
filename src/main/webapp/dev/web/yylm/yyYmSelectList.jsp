<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择应用页面</title></head>
<body>
	<h1>选择应用页面</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="yyYmSelectList">
		<label>名称 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>应用页面ID</th><th>名称</th><th>显示名称</th><th>代码</th><th>类别</th></tr>
		<c:forEach var="y" items="${ym_list}">
		<tr><td>${y.ymid}</td><td><c:out value="${y.mc}"/></td><td><c:out value="${y.xsmc}"/></td><td><c:out value="${y.dm}"/></td><td>${y.ymlbm}</td></tr>
		</c:forEach>
	</table>
</body>
</html>

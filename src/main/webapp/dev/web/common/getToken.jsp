<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Token 查询</title></head>
<body>
	<h1>Token 查询</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="getToken">
		<label>Token <input name="token" value="<c:out value='${token}'/>"></label>
		<button type="submit">查询</button>
	</form>
	<pre id="result"><c:out value="${result}"/></pre>
</body>
</html>

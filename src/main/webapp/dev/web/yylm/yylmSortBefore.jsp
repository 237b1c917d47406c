<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用栏目排序</title></head>
<body>
	<h1>应用栏目排序</h1>
	<table border="1">
		<tr><th>ID</th><th>显示名称</th><th>类别</th><th>终端</th><th>排序号</th></tr>
		<c:forEach var="l" items="${yylmList}">
		<tr><td>${l.yylmid}</td><td><c:out value="${l.xsmc}"/></td><td><c:out value="${l.lb}"/></td><td><c:out value="${l.zdmc}"/></td><td>${l.xh}</td></tr>
		</c:forEach>
	</table>
	<form method="post" action="/devService?action=yylmSortSubmit">
		<label>按顺序排列的栏目 ID（逗号分隔）
			<input name="dataIds" size="60" value="<c:forEach var="l" items="${yylmList}" varStatus="s">${l.yylmid}${s.last ? '' : ','}</c:forEach>"></label>
		<button type="submit">保存排序</button>
	</form>
</body>
</html>

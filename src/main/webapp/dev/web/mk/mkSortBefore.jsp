<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块排序</title></head>
<body>
	<h1>模块排序</h1>
	<table border="1">
		<tr><th>ID</th><th>显示名称</th><th>代码</th><th>图标</th></tr>
		<c:forEach var="m" items="${mkList}">
		<tr><td>${m.mkid}</td><td><c:out value="${m.xsmc}"/></td><td><c:out value="${m.dm}"/></td><td><c:out value="${m.tb}"/></td></tr>
		</c:forEach>
	</table>
	<form method="post" action="/devService?action=mkSortSubmit">
		<label>按顺序排列的模块 ID（逗号分隔）
			<input name="dataIds" size="60" value="<c:forEach var="m" items="${mkList}" varStatus="s">${m.mkid}${s.last ? '' : ','}</c:forEach>"></label>
		<button type="submit">保存排序</button>
	</form>
</body>
</html>

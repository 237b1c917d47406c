<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已删除的组件</title></head>
<body>
	<h1>已删除的组件</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="getDelZjList">
		<label>名称/代码 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>代码</th><th>页面</th><th>删除时间</th><th></th></tr>
		<c:forEach var="z" items="${zj_list}">
		<tr>
			<td>${z.zjid}</td><td><c:out value="${z.mc}"/></td><td><c:out value="${z.dm}"/></td><td>${z.ymid}</td><td>${z.scsj}</td>
			<td><a href="/devService?action=zjRecover&amp;zjid=${z.zjid}">恢复</a></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
</body>
</html>

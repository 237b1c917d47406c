<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程版本日志</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>流程版本日志</h1>
	<table border="1">
		<tr><th>日志ID</th><th>流程</th><th>KEY</th><th>版本</th><th>开发者</th><th>时间</th><th></th></tr>
		<c:forEach var="g" items="${lc_log_list}">
		<tr>
			<td>${g.lclogid}</td><td><c:out value="${g.mc}"/></td><td><c:out value="${g.key}"/></td><td>${g.bbh}</td>
			<td><c:out value="${g.xm}"/></td><td>${g.cjsj}</td>
			<td><a href="/devService?action=getLcLogEditFileContent&amp;lclogid=${g.lclogid}">文件内容</a></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<p><a href="/devService?action=lcList">返回流程列表</a></p>
</body>
</html>

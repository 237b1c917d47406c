<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者信息</title></head>
<body>
	<h1>开发者信息</h1>
	<table border="1">
		<tr><th>账号</th><td><c:out value="${kfz.yhm}"/></td></tr>
		<tr><th>姓名</th><td><c:out value="${kfz.xm}"/></td></tr>
		<tr><th>性别</th><td><c:out value="${kfz.xbm}"/></td></tr>
		<tr><th>头像</th><td><c:out value="${kfz.tx}"/></td></tr>
		<tr><th>类别</th><td><c:out value="${kfz.kfzlbm}"/></td></tr>
		<tr><th>主题</th><td><c:out value="${kfz.ztmc}"/></td></tr>
		<tr><th>状态</th><td><c:out value="${kfz.jlztm}"/></td></tr>
	</table>
	<p><a href="/devService?action=devList">返回列表</a></p>
</body>
</html>

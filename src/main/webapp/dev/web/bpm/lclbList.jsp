<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程分类</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>流程分类</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="lclbList">
		<label>名称 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>描述</th><th></th></tr>
		<c:forEach var="l" items="${lclb_list}">
		<tr>
			<td>${l.lclbid}</td><td><c:out value="${l.mc}"/></td><td><c:out value="${l.ms}"/></td>
			<td><a href="/devService?action=lclbInfo&amp;lclbid=${l.lclbid}">查看/修改</a>
				<form method="post" action="/devService?action=lclbDelete" style="display:inline"><input type="hidden" name="lclbid" value="${l.lclbid}"><button type="submit">删除</button></form></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<h2>添加流程分类</h2>
	<form method="post" action="/devService?action=lclbAdd">
		<label>名称 <input name="mc"></label>
		<label>描述 <input name="ms"></label>
		<button type="submit">添加</button>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>页面列表</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>页面</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="ymList">
		<label>名称/代码 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<label>类别 <input name="ymlbm" value="<c:out value='${ymlbm}'/>" size="3"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>显示名称</th><th>代码</th><th>类别</th><th>状态</th><th></th></tr>
		<c:forEach var="y" items="${ym_list}">
		<tr>
			<td>${y.ymid}</td><td><c:out value="${y.mc}"/></td><td><c:out value="${y.xsmc}"/></td><td><c:out value="${y.dm}"/></td>
			<td><c:out value="${y.lbmc}"/></td><td><c:out value="${y.ztmc}"/></td>
			<td><a href="/devService?action=ymInfo&amp;ymid=${y.ymid}">查看/修改</a></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<h2>添加页面</h2>
	<form method="post" action="/devService?action=ymAdd">
		<label>名称 <input name="mc"></label>
		<label>显示名称 <input name="xsmc"></label>
		<label>代码 <input name="dm"></label>
		<p>类别 <dev:codeBookOption name="ymlb" style="radio" domName="ymlbm"/></p>
		<button type="submit">添加</button>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>组件打包</title></head>
<body>
	<h1>组件打包（<span id="subassemblyListSize">${subassemblyListSize}</span>）</h1>
	<table border="1">
		<tr><th>ID</th><th>模块</th><th>页面</th><th>组件</th><th>终端</th><th>发布人</th><th>最后修改时间</th></tr>
		<c:forEach var="z" items="${subassemblyList}">
		<tr><td>${z.zjid}</td><td><c:out value="${z.mkmc}（${z.mkdm}）"/></td><td><c:out value="${z.ymmc}（${z.ymdm}）"/></td><td><c:out value="${z.zjmc}（${z.zjdm}）"/></td>
			<td><c:out value="${z.zdlb}"/></td><td><c:out value="${z.fbr}"/></td><td>${z.zhxgsj}</td></tr>
		</c:forEach>
	</table>
	<form method="post" action="/devService?action=subassemblyPackaging">
		<input type="hidden" name="zjids" value="<c:out value='${zjids}'/>">
		<p><label>更新描述 <input name="updateDesc"></label> <button type="submit">打包</button></p>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>栏目打包</title></head>
<body>
	<h1>栏目打包</h1>
	<table border="1">
		<tr><th>ID</th><th>模块</th><th>栏目</th><th>上级栏目</th><th>状态</th><th>创建时间</th></tr>
		<c:forEach var="l" items="${lmList}">
		<tr><td>${l.lmid}</td><td><c:out value="${l.mkmc}（${l.mkdm}）"/></td><td><c:out value="${l.lmmc}"/></td><td><c:out value="${l.sjlm}"/></td><td><c:out value="${l.jlzt}"/></td><td>${l.cjsj}</td></tr>
		</c:forEach>
	</table>
	<form method="post" action="/devService?action=lanmuPackaging">
		<input type="hidden" name="lmids" value="<c:out value='${lmids}'/>">
		<p><label>更新描述 <input name="updateDesc"></label> <button type="submit">打包</button></p>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源文件打包</title></head>
<body>
	<h1>资源文件打包</h1>
	<c:if test="${not empty msg}"><p id="result" class="${retType}"><c:out value="${msg}"/></p></c:if>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>路径</th><th>大小</th><th>修改时间</th></tr>
		<c:forEach var="f" items="${fileAttrList}">
		<tr><td>${f.id}</td><td><c:out value="${f.name}"/></td><td><c:out value="${f.path}"/></td><td><c:out value="${f.size}"/></td><td>${f.lastModiTime}</td></tr>
		</c:forEach>
	</table>
	<form method="post" action="/devService?action=confirmPackaging">
		<input type="hidden" name="selectedNode" value="<c:out value='${selectedNode}'/>">
		<p><label>更新描述 <input name="updateDesc"></label> <button type="submit">打包</button></p>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>更新包</title></head>
<body>
	<p id="result" class="${retType}"><c:if test="${not empty icon}"><img src="${icon}" alt=""> </c:if><c:out value="${msg}"/></p>
	<c:if test="${not empty zipDownPath}">
	<p>更新包：<a id="zipDownPath" href="/devService?action=downloadUpdateFile&amp;zipDownPath=${fn:escapeXml(zipDownPath)}"><c:out value="${zipDownPath}"/></a></p>
	</c:if>
	<p><a href="/devService?action=updatePackage">更新包</a></p>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传更新包</title></head>
<body>
	<p id="result" class="${retType}"><c:if test="${not empty icon}"><img src="<c:out value='${icon}'/>" alt="${retType}"> </c:if><c:out value="${msg}"/></p>
</body>
</html>

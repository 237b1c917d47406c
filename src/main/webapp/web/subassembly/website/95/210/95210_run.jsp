<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="app" uri="http://space/apps/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>网站导航</title></head>
<body>
	<ul id="navigation">
		<c:forEach items="${navigationList}" var="n"><li data-id="${n.navigationid}"><c:out value="${n.name}"/></li></c:forEach>
	</ul>
	<div id="dataStatus"><app:codeBookOption name="sys.websiteDataStatus"/></div>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<%-- sys.core.saved (after sys.coreArticleAdd): the result message, then opens the service's <next> (the new article). --%>
<c:set var="curModuleDm" value="${requestScope.curModuleDm}"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>保存结果</title>
</head>
<body>
	<p id="msg"><c:out value="${msg}"/></p>
	<script>
		<app:token type="nextService" msg="pc"/>
	</script>
</body>
</html>

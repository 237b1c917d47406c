<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- 按数据库生成实体类源码并打包为 jar（BuildFile）。结果：result_code、result_desc、jarDownloadDir --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>实体类 jar</title>
</head>
<body>
	<form action="${pageContext.request.contextPath}/devService" method="post">
		<input type="hidden" name="action" value="devAppJar"/>
		jar 名称 <input name="jarName" value="<c:out value='${param.jarName}'/>"/>
		包名 <input name="packageName" value="<c:out value='${param.packageName}'/>"/>
		类名后缀 <input name="javaSuffix" value="<c:out value='${param.javaSuffix}'/>"/>
		数据库 <input name="dbName" value="<c:out value='${param.dbName}'/>"/>
		<button>生成</button>
	</form>
	<c:if test="${not empty retType}">
		<p id="result" class="${retType}">结果：<c:out value="${result_code}"/> <c:out value="${result_desc}"/></p>
	</c:if>
	<c:if test="${result_code == 'ok'}">
		<p><a href="${pageContext.request.contextPath}<c:out value='${jarDownloadDir}'/>">下载 <c:out value="${jarName}"/></a></p>
	</c:if>
</body>
</html>

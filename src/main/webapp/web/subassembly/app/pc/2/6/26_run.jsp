<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.cms.download (cms.file.xml download modes): a link to the CMS file at the attribute path. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>文件下载</title>
</head>
<body>
	<c:choose>
		<c:when test="${empty path}"><p>文件不存在</p></c:when>
		<c:otherwise>
			<p><a href="<c:out value="${path}"/>" download="<c:out value="${filename}"/>">下载 <c:out value="${empty filename ? path : filename}"/></a></p>
		</c:otherwise>
	</c:choose>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.cms.preview (cms.file.xml preview modes): shows the CMS file at the attribute path. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>文件预览</title>
</head>
<body>
	<c:set var="suffix" value="${path.substring(path.lastIndexOf('.') + 1).toLowerCase()}"/>
	<c:choose>
		<c:when test="${empty path}"><p>文件不存在</p></c:when>
		<c:when test="${suffix == 'jpg' || suffix == 'jpeg' || suffix == 'png' || suffix == 'gif'}">
			<img src="<c:out value="${path}"/>" style="max-width: 100%;">
		</c:when>
		<c:when test="${suffix == 'pdf' || suffix == 'txt'}">
			<iframe src="<c:out value="${path}"/>" style="width: 100%; height: 95vh; border: 0;"></iframe>
		</c:when>
		<c:otherwise>
			<p>此类文件不能在线预览：<a href="<c:out value="${path}"/>" target="_blank">打开文件</a></p>
		</c:otherwise>
	</c:choose>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common.tips (forward toTips): a short notice from the attributes code and msg. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>提示</title>
</head>
<body>
	<p><c:out value="${msg}"/></p>
	<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>

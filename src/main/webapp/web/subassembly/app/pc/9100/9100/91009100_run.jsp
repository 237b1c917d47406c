<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.wechat.binding (service sys.wechatBindingQrcode): res "true" = bound, with the WeChat userInfo;
     otherwise url is the content of the QR code to scan with WeChat. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>微信绑定</title>
</head>
<body>
	<c:choose>
		<c:when test="${res == 'true'}">
			<p>已绑定微信：<span id="nickname"><c:out value="${userInfo.nickname}"/></span></p>
		</c:when>
		<c:otherwise>
			<p>请使用微信扫描二维码绑定账号</p>
			<p id="qrcodeUrl"><c:out value="${url}"/></p>
		</c:otherwise>
	</c:choose>
</body>
</html>

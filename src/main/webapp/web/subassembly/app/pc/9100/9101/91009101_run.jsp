<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.wechat.jump (mapping URL /apps/wxlogin/: the links of WeChat template messages and the web authorization
     callback): with sid, asks sys.bpmWxJump for the page of that message and opens it. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>微信</title>
</head>
<body>
	<p id="msg">${empty param.sid ? '微信授权已返回' : '正在打开…'}</p>
	<c:if test="${not empty param.sid}">
	<script>
		fetch('/apps?app=sys&ark=bpmWxJump&sid=' + encodeURIComponent('<c:out value="${param.sid}"/>'), { headers: { 'X-Requested-With': 'XMLHttpRequest' } })
			.then(function (r) { return r.json(); })
			.then(function (p) {
				if (p.data && p.data.url) location.replace(p.data.url);
				else document.getElementById('msg').textContent = p.msg || '无法打开该消息';
			})
			.catch(function () { document.getElementById('msg').textContent = '无法打开该消息'; });
	</script>
	</c:if>
</body>
</html>

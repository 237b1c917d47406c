<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>解除终端绑定</title></head>
<body>
	<h1>解除终端绑定</h1>
	<p>组件 ${coreZj.zjid} <c:out value="${coreZj.mc}"/>（<c:out value="${coreZj.dm}"/>）与组件 ${coreZj_bd.zjid} <c:out value="${coreZj_bd.mc}"/>（<c:out value="${coreZj_bd.dm}"/>）</p>
	<form method="post" action="/devService?action=zjCancelBinding">
		<input type="hidden" name="zjid" value="${coreZj.zjid}">
		<button type="submit">解除绑定</button> <a href="/devService?action=zujianList&amp;ymid=${coreZj.ymid}">返回列表</a>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程分类信息</title></head>
<body>
	<h1>流程分类信息</h1>
	<c:if test="${not empty msg}"><p id="msg"><c:out value="${msg}"/></p></c:if>
	<form method="post" action="/devService?action=lclbUpdate">
		<input type="hidden" name="lclbid" value="${bpmLclb.lclbid}">
		<label>名称 <input name="mc" value="<c:out value='${bpmLclb.mc}'/>"></label>
		<label>描述 <input name="ms" value="<c:out value='${bpmLclb.ms}'/>"></label>
		<button type="submit">保存</button> <a href="/devService?action=lclbList">返回列表</a>
	</form>
</body>
</html>

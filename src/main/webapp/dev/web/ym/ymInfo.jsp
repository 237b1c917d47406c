<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>页面信息</title></head>
<body>
	<h1>页面信息</h1>
	<p>ID ${ym.ymid}；模块 ${ym.mkid}；创建时间 ${ym.cjsj}</p>
	<form method="post" action="/devService?action=ymUpdate">
		<input type="hidden" name="ymid" value="${ym.ymid}">
		<label>名称 <input name="mc" value="<c:out value='${ym.mc}'/>"></label>
		<label>显示名称 <input name="xsmc" value="<c:out value='${ym.xsmc}'/>"></label>
		<label>代码 <input name="dm" value="<c:out value='${ym.dm}'/>"></label>
		<p>类别 <dev:codeBookOption name="ymlb" style="radio" domName="ymlbm" defaultVal="${ym.ymlbm}"/></p>
		<p>状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${ym.jlztm}"/></p>
		<button type="submit">保存</button> <a href="/devService?action=ymList">返回列表</a>
	</form>
</body>
</html>

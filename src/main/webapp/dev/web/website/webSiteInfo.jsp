<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>网站信息</title></head>
<body>
	<h1>网站信息</h1>
	<p>ID ${wz.wzid}；配置目录 <c:out value="${wz.pzwjml}"/>；创建时间 ${wz.cjsj}</p>
	<form method="post" action="/devService?action=webSiteUpdate">
		<input type="hidden" name="wzid" value="${wz.wzid}">
		<input type="hidden" name="pzwjml" value="<c:out value='${wz.pzwjml}'/>">
		<label>代码（纯字母） <input name="dm" value="<c:out value='${wz.dm}'/>"></label>
		<label>名称 <input name="mc" value="<c:out value='${wz.mc}'/>"></label>
		<label>域名 <input name="yum" value="<c:out value='${wz.yum}'/>"></label>
		<label>类别 <input name="wzlbm" value="${wz.wzlbm}" size="3"></label>
		<p>状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${wz.jlztm}"/></p>
		<button type="submit">保存</button> <a href="/devService?action=selectWebSiteList">返回列表</a>
	</form>
</body>
</html>

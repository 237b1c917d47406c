<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>网站列表</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>网站</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="selectWebSiteList">
		<label>域名 <input name="yum" value="<c:out value='${yum}'/>"></label>
		<label>类别 <input name="wzlbm" value="<c:out value='${wzlbm}'/>" size="3"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>代码</th><th>名称</th><th>域名</th><th>类别</th><th>状态</th><th>配置目录</th><th></th></tr>
		<c:forEach var="w" items="${wzList}">
		<tr>
			<td>${w.wzid}</td><td><c:out value="${w.dm}"/></td><td><c:out value="${w.mc}"/></td><td><c:out value="${w.yum}"/></td>
			<td>${w.wzlbm}</td><td>${w.jlztm}</td><td><c:out value="${w.pzwjml}"/></td>
			<td><a href="/devService?action=webSiteInfo&amp;wzid=${w.wzid}">查看/修改</a></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<h2>添加网站</h2>
	<form method="post" action="/devService?action=webSiteAdd">
		<label>代码（纯字母） <input name="dm"></label>
		<label>名称 <input name="mc"></label>
		<label>域名 <input name="yum"></label>
		<label>类别 <input name="wzlbm" size="3"></label>
		<p>状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="21"/></p>
		<button type="submit">添加</button>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者列表</title></head>
<body>
	<h1>开发者</h1>
	<table border="1">
		<tr><th>ID</th><th>账号</th><th>姓名</th><th>性别</th><th>类别</th><th>状态</th><th></th></tr>
		<c:forEach var="k" items="${kfzList}">
		<tr>
			<td>${k.kfzid}</td><td><c:out value="${k.yhm}"/></td><td><c:out value="${k.xm}"/></td>
			<td><c:if test="${not empty k.xbm}"><dev:codeBookTranslate name="xb" filter="{xbm:${k.xbm}}"/></c:if></td>
			<td><c:if test="${not empty k.kfzlbm}"><dev:codeBookTranslate name="kfzlb" filter="{kfzlbm:${k.kfzlbm}}"/></c:if></td>
			<td><c:if test="${not empty k.jlztm}"><dev:codeBookTranslate name="jlzt" filter="{jlztm:${k.jlztm}}"/></c:if></td>
			<td><a href="/devService?action=devInfoById&amp;kfzId=${k.kfzid}">查看</a>
				<a href="/devService?action=devUpdateInfoById&amp;kfzid=${k.kfzid}">修改</a>
				<form method="post" action="/devService?action=resetPwd" style="display:inline"><input type="hidden" name="devUserId" value="${k.kfzid}"><button type="submit">重置密码</button></form></td>
		</tr>
		</c:forEach>
	</table>
	<h2>添加开发者</h2>
	<form method="post" action="/devService?action=devAdd">
		<p><label>账号 <input name="yhm"></label> <label>姓名 <input name="xm"></label> <label>头像 <input name="tx"></label></p>
		<p>性别 <dev:codeBookOption name="xb" style="radio" domName="xbm"/></p>
		<p>类别 <dev:codeBookOption name="kfzlb" style="radio" domName="kfzlbm"/></p>
		<p><button type="submit">添加</button></p>
	</form>
</body>
</html>

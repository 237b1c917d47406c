<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改开发者</title></head>
<body>
	<h1>修改开发者</h1>
	<form method="post" action="/devService?action=devUpdate">
		<input type="hidden" name="kfzid" value="${kfz.kfzid}">
		<p><label>账号 <input name="yhm" value="<c:out value='${kfz.yhm}'/>"></label>
			<label>姓名 <input name="xm" value="<c:out value='${kfz.xm}'/>"></label>
			<label>头像 <input name="tx" value="<c:out value='${kfz.tx}'/>"></label></p>
		<p>性别 <dev:codeBookOption name="xb" style="radio" domName="xbm" defaultVal="${kfz.xbm}"/></p>
		<p>类别 <dev:codeBookOption name="kfzlb" style="radio" domName="kfzlbm" defaultVal="${kfz.kfzlbm}"/></p>
		<p>状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${kfz.jlztm}"/></p>
		<p><button type="submit">保存</button> <a href="/devService?action=devList">返回列表</a></p>
	</form>
</body>
</html>

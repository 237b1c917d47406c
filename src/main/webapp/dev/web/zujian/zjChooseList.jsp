<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择终端组件</title></head>
<body>
	<h1>为组件 <c:out value="${zjid}"/> 选择另一终端的组件</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="<c:out value='${action}'/>">
		<input type="hidden" name="zjid" value="<c:out value='${zjid}'/>">
		<input type="hidden" name="zdlbm" value="<c:out value='${zdlbm}'/>">
		<p>页面 <dev:codeBookOption name="ym" style="radio" domName="ymid" defaultVal="${ymid}"/></p>
		<label>名称/代码 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>代码</th><th>终端</th><th></th></tr>
		<c:forEach var="z" items="${zj_list}">
		<tr>
			<td>${z.zjid}</td><td><c:out value="${z.mc}"/></td><td><c:out value="${z.dm}"/></td>
			<td><c:if test="${not empty z.zdlbm}"><dev:codeBookTranslate name="zdlb" filter="{zdlbm:${z.zdlbm}}"/></c:if></td>
			<td><a href="/devService?action=bindingZD_${fn:substringAfter(action, 'zjChooseList_')}&amp;zjid=<c:out value='${zjid}'/>&amp;bd_zjid=${z.zjid}">绑定</a></td>
		</tr>
		</c:forEach>
	</table>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程列表</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>流程</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="lcList">
		<label>名称 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<label>KEY <input name="key" value="<c:out value='${key}'/>"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<label>分类ID <input name="lclbid" value="<c:out value='${lclbid}'/>" size="5"></label>
		<button type="submit">查询</button>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>KEY</th><th>分类</th><th>版本</th><th>状态</th><th>文件目录</th><th></th></tr>
		<c:forEach var="l" items="${lc_list}">
		<tr>
			<td>${l.lcid}</td><td><c:out value="${l.mc}"/></td><td><c:out value="${l.key}"/></td>
			<td><c:if test="${not empty l.lclbid}"><dev:codeBookTranslate name="lclb" filter="{lclbid:${l.lclbid}}"/></c:if></td>
			<td>${l.bbh}</td><td>${l.jlztm}</td><td><c:out value="${l.wjml}"/></td>
			<td><a href="/devService?action=updateAfterSelect&amp;lcid=${l.lcid}">修改</a>
				<a href="/devService?action=codeAfterSelect&amp;lcid=${l.lcid}">文件</a>
				<a href="/devService?action=lcLogList&amp;lcid=${l.lcid}">日志</a>
				<form method="post" action="/devService?action=${l.jlztm == 21 ? 'lcDisable' : 'lcEnable'}" style="display:inline"><input type="hidden" name="lcid" value="${l.lcid}"><button type="submit">${l.jlztm == 21 ? '停用' : '启用'}</button></form></td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<h2>添加流程</h2>
	<form method="post" action="/devService?action=lcAdd">
		<p><label>名称 <input name="mc"></label>
			<label>KEY（纯字母，模块内唯一） <input name="key"></label>
			<label>编号 <input name="lcbh"></label>
			<label>描述 <input name="ms"></label></p>
		<p>分类 <dev:codeBookOption name="lclb" style="radio" domName="lclbid"/></p>
		<p>批量办理 <dev:codeBookOption name="sf" style="radio" domName="plbl" defaultVal="21"/>
			<label>批量办理名称 <input name="plblmc"></label>
			回收流程 <dev:codeBookOption name="sf" style="radio" domName="hslc" defaultVal="21"/></p>
		<button type="submit">添加</button>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块列表</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>模块</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="mkList">
		<label>名称 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<label>代码 <input name="dm" value="<c:out value='${dm}'/>"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<label>显示 <input name="sfxs" value="<c:out value='${sfxs}'/>" size="3"></label>
		<label>终端 <input name="zdlbm" value="<c:out value='${zdlbm}'/>" size="3"></label>
		<button type="submit">查询</button>
		<a href="/devService?action=mkSortBefore">排序</a>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>显示名称</th><th>代码</th><th>排序号</th><th>显示</th><th>终端</th><th>默认显示</th><th>状态</th><th>文件目录</th><th></th></tr>
		<c:forEach var="m" items="${mkList}">
		<tr>
			<td>${m.mkid}</td><td><c:out value="${m.mc}"/></td><td><c:out value="${m.xsmc}"/></td><td><c:out value="${m.dm}"/></td>
			<td>${m.xh}</td><td>${m.sfxs}</td><td>${m.zdlbm}</td><td>${m.mrxs}</td><td>${m.jlztm}</td><td><c:out value="${m.wjml}"/></td>
			<td><a href="/devService?action=mkList&amp;currentPageNo=${devPage.currentPageNo}&amp;editId=${m.mkid}">修改</a></td>
		</tr>
		<c:if test="${param.editId == m.mkid}"><c:set var="editMk" value="${m}"/></c:if>
		</c:forEach>
	</table>
	<dev:devPage/>
	<c:if test="${not empty editMk}">
	<h2>修改模块</h2>
	<form method="post" action="/devService?action=mkUpd">
		<input type="hidden" name="mkid" value="${editMk.mkid}">
		<label>名称 <input name="mc" value="<c:out value='${editMk.mc}'/>"></label>
		<label>显示名称 <input name="xsmc" value="<c:out value='${editMk.xsmc}'/>"></label>
		<label>代码 <input name="dm" value="<c:out value='${editMk.dm}'/>"></label>
		<label>图标 <input name="tb" value="<c:out value='${editMk.tb}'/>"></label>
		<p>显示 <dev:codeBookOption name="sf" style="radio" domName="sfxs" defaultVal="${editMk.sfxs}"/>
			默认显示 <dev:codeBookOption name="sf" style="radio" domName="mrxs" defaultVal="${editMk.mrxs}"/>
			终端 <dev:codeBookOption name="zdlb" style="radio" domName="zdlbm" defaultVal="${editMk.zdlbm}"/>
			状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${editMk.jlztm}"/></p>
		<button type="submit">保存</button>
	</form>
	</c:if>
	<h2>添加模块</h2>
	<form method="post" action="/devService?action=mkAdd">
		<label>名称 <input name="mc"></label>
		<label>显示名称 <input name="xsmc"></label>
		<label>代码 <input name="dm"></label>
		<label>图标 <input name="tb"></label>
		<p>显示 <dev:codeBookOption name="sf" style="radio" domName="sfxs"/>
			终端 <dev:codeBookOption name="zdlb" style="radio" domName="zdlbm"/></p>
		<button type="submit">添加</button>
	</form>
</body>
</html>

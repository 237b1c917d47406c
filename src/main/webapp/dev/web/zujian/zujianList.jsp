<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>组件列表</title></head>
<body>
	<h1>组件</h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="zujianList">
		<p>页面 <dev:codeBookOption name="ym" style="radio" domName="ymid" defaultVal="${ymid}"/></p>
		<label>名称/代码 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<label>类别 <input name="zjlbm" value="<c:out value='${zjlbm}'/>" size="5"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<button type="submit">查询</button>
	</form>
	<p>
		<c:if test="${not empty ymid}"><a href="/devService?action=issueAll&amp;ymid=<c:out value='${ymid}'/>">发布本页面组件</a> |</c:if>
		<a href="/devService?action=issueAllByMk">发布本模块组件</a> |
		<a href="/devService?action=issueAllModule">发布全部模块组件</a> |
		<a href="/devService?action=getDelZjList">已删除的组件</a>
	</p>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>代码</th><th>类别</th><th>终端</th><th>应用组件类别</th><th>默认显示</th><th>状态</th><th>绑定终端组件</th><th></th></tr>
		<c:forEach var="z" items="${zujian_list}">
		<tr>
			<td>${z.zjid}</td><td><c:out value="${z.mc}"/></td><td><c:out value="${z.dm}"/></td>
			<td><c:if test="${not empty z.zjlbm}"><dev:codeBookTranslate name="zjlb" filter="{zjlbm:${z.zjlbm}}"/></c:if></td>
			<td><c:if test="${not empty z.zdlbm}"><dev:codeBookTranslate name="zdlb" filter="{zdlbm:${z.zdlbm}}"/></c:if></td>
			<td><c:if test="${not empty z.yyzjlbm}"><dev:codeBookTranslate name="yyzjlb" filter="{yyzjlbm:${z.yyzjlbm}}"/></c:if></td>
			<td><c:if test="${not empty z.mrxs}"><dev:codeBookTranslate name="sf" filter="{dm:${z.mrxs}}"/></c:if></td>
			<td><c:if test="${not empty z.jlztm}"><dev:codeBookTranslate name="jlzt" filter="{jlztm:${z.jlztm}}"/></c:if></td>
			<td>${z.sfdzd == 11 ? z.glzdzjid : ''}</td>
			<td>
				<a href="/devService?action=zujianInfo&amp;zjid=${z.zjid}">编辑</a>
				<a href="/devService?action=issueZj&amp;zjid=${z.zjid}">发布</a>
				<a href="/devService?action=zjFbjl&amp;zjid=${z.zjid}">发布记录</a>
				<a href="/devService?action=getZujianEditFileContent&amp;zjid=${z.zjid}">编辑文件</a>
				<c:choose>
					<c:when test="${z.sfdzd == 11}"><a href="/devService?action=zjCancelBinding_before&amp;zjid=${z.zjid}&amp;bd_zjid=${z.glzdzjid}">解除绑定</a></c:when>
					<c:when test="${z.zjlbm == 10002}"><a href="/devService?action=zjChooseList_11&amp;zjid=${z.zjid}&amp;zdlbm=${z.zdlbm}&amp;ymid=${z.ymid}">绑定终端组件</a></c:when>
					<c:otherwise><a href="/devService?action=zjChooseList_${z.zdlbm == 11 ? 22 : 21}&amp;zjid=${z.zjid}">绑定终端组件</a></c:otherwise>
				</c:choose>
				<a href="/devService?action=zjDelete&amp;zjid=${z.zjid}">删除</a>
			</td>
		</tr>
		</c:forEach>
	</table>
	<dev:devPage/>
	<c:if test="${not empty ymid}">
	<h2>添加组件</h2>
	<form method="post" action="/devService?action=zujianAdd">
		<input type="hidden" name="ymid" value="<c:out value='${ymid}'/>">
		<input type="hidden" name="jlztm" value="21">
		<input type="hidden" name="sfdzd" value="21">
		<input type="hidden" name="sfqzfwzd" value="21">
		<input type="hidden" name="sfkjfs" value="21">
		<label>名称 <input name="mc"></label>
		<label>代码 <input name="dm"></label>
		<label>宽度 <input name="kd" value="800px" size="6"></label>
		<label>高度 <input name="gd" value="600px" size="6"></label>
		<p>类别 <dev:codeBookOption name="zjlb" style="radio" domName="zjlbm"/></p>
		<p>应用组件类别 <dev:codeBookOption name="yyzjlb" style="radio" domName="yyzjlbm"/></p>
		<p>终端（网站页面） <dev:codeBookOption name="zdlb" style="radio" domName="zdlbm"/></p>
		<p>默认显示 <dev:codeBookOption name="sf" style="radio" domName="mrxs" defaultVal="21"/></p>
		<button type="submit">添加</button>
	</form>
	</c:if>
</body>
</html>

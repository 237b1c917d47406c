<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用栏目列表</title><script src="/dev/js/dev.js"></script></head>
<body>
	<h1>应用栏目<c:if test="${not empty pid}">（上级栏目 ${fn:escapeXml(pid)}）</c:if></h1>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="yylmList">
		<input type="hidden" name="pid" value="<c:out value='${pid}'/>">
		<label>名称 <input name="mc" value="<c:out value='${mc}'/>"></label>
		<label>状态 <input name="jlztm" value="<c:out value='${jlztm}'/>" size="3"></label>
		<label>类别 <input name="yylmlbm" value="<c:out value='${yylmlbm}'/>" size="3"></label>
		<label>终端 <input name="zdlbm" value="<c:out value='${zdlbm}'/>" size="3"></label>
		<label>需授权(11/21) <input name="sfxysq" value="<c:out value='${sfxysq}'/>" size="3"></label>
		<button type="submit">查询</button>
		<a href="/devService?action=yylmSortBefore&amp;pid=${fn:escapeXml(pid)}">排序</a>
	</form>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>显示名称</th><th>代码</th><th>类别</th><th>终端</th><th>排序号</th><th>子栏目数</th><th>状态</th><th></th></tr>
		<c:forEach var="l" items="${yylm_list}">
		<tr>
			<td>${l.yylmid}</td><td><c:out value="${l.mc}"/></td><td><c:out value="${l.xsmc}"/></td><td><c:out value="${l.dm}"/></td>
			<td>${l.yylmlbm}</td><td>${l.zdlbm}</td><td>${l.xh_2}</td><td>${l.zlmzs}</td><td>${l.jlztm}</td>
			<td><a href="/devService?action=yylmList&amp;pid=${l.yylmid}">子栏目</a>
				<a href="/devService?action=yylmList&amp;pid=${fn:escapeXml(pid)}&amp;editId=${l.yylmid}">修改</a></td>
		</tr>
		<c:if test="${param.editId == l.yylmid}"><c:set var="e" value="${l}"/></c:if>
		</c:forEach>
	</table>
	<dev:devPage/>
	<c:if test="${not empty e}">
	<h2>修改栏目</h2>
	<form method="post" action="/devService?action=yylmUpd">
		<input type="hidden" name="yylmid" value="${e.yylmid}">
		<p><label>名称 <input name="mc" value="<c:out value='${e.mc}'/>"></label>
			<label>显示名称 <input name="xsmc" value="<c:out value='${e.xsmc}'/>"></label>
			<label>代码 <input name="dm" value="<c:out value='${e.dm}'/>"></label>
			<label>图标 <input name="tb" value="<c:out value='${e.tb}'/>"></label>
			<label>图标背景色 <input name="bjs" value="<c:out value='${e.bjs}'/>" size="8"></label>
			<label>图标字体色 <input name="zts" value="<c:out value='${e.zts}'/>" size="8"></label>
			<label>图标字体阴影色 <input name="ztyys" value="<c:out value='${e.ztyys}'/>" size="8"></label></p>
		<p>类别 <dev:codeBookOption name="yylmlb" style="radio" domName="yylmlbm" defaultVal="${e.yylmlbm}"/>
			终端 <dev:codeBookOption name="zdlb" style="radio" domName="zdlbm" defaultVal="${e.zdlbm}"/>
			状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${e.jlztm}"/></p>
		<p><label>跳转方式(11页面/21链接) <input name="tzfsm" value="${e.tzfsm}" size="3"></label>
			<label>应用页面ID <input name="yyymid" value="${e.yyymid}" size="5"></label>
			<a href="/devService?action=yyYmSelectList" target="_blank">选择页面</a>
			<label>链接 <input name="url" value="<c:out value='${e.url}'/>"></label>
			<label>栏目参数 <input name="lmcs" value="<c:out value='${e.lmcs}'/>"></label>
			<label>授权服务代码 <input name="sqfwdm" value="<c:out value='${e.sqfwdm}'/>"></label></p>
		<button type="submit">保存</button>
	</form>
	</c:if>
	<h2>添加栏目</h2>
	<form method="post" action="/devService?action=yylmAdd">
		<input type="hidden" name="sjyylmid" value="<c:out value='${pid}'/>">
		<p><label>名称 <input name="mc"></label>
			<label>显示名称 <input name="xsmc"></label>
			<label>代码 <input name="dm"></label>
			<label>图标 <input name="tb"></label>
			<label>图标背景色 <input name="bjs" size="8"></label>
			<label>图标字体色 <input name="zts" size="8"></label>
			<label>图标字体阴影色 <input name="ztyys" size="8"></label></p>
		<p>类别 <dev:codeBookOption name="yylmlb" style="radio" domName="yylmlbm"/>
			终端 <dev:codeBookOption name="zdlb" style="radio" domName="zdlbm"/></p>
		<p><label>跳转方式(11页面/21链接) <input name="tzfsm" size="3"></label>
			<label>应用页面ID <input name="yyymid" size="5"></label>
			<a href="/devService?action=yyYmSelectList" target="_blank">选择页面</a>
			<label>链接 <input name="url"></label>
			<label>栏目参数 <input name="lmcs"></label>
			<label>授权服务代码 <input name="sqfwdm"></label></p>
		<button type="submit">添加</button>
	</form>
</body>
</html>

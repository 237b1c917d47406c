<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<%-- sys.core.list (service sys.coreArticleList, mapping URL /core/articles): one page of the attribute articleList,
     the pager from the attribute appsPage. --%>
<c:set var="curModuleDm" value="${requestScope.curModuleDm}"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>文章列表</title>
</head>
<body>
	<form method="get" action="/apps">
		<input type="hidden" name="app" value="sys">
		<input type="hidden" name="ark" value="coreArticleList">
		<input type="hidden" name="destination" value="core.list">
		<input type="text" name="kw" value="<c:out value="${kw}"/>">
		<button type="submit">查询</button>
	</form>
	<table id="articles">
		<tr><th>ID</th><th>标题</th><th>状态</th><th>创建时间</th></tr>
		<c:forEach items="${articleList}" var="a">
		<tr class="article">
			<td>${a.articleid}</td>
			<td><c:out value="${a.title}"/></td>
			<td><app:codeBookTranslate name="coreDataStatus" filter="{`dcode`:`${a.dcode}`}"/></td>
			<td>${a.create_time}</td>
		</tr>
		</c:forEach>
	</table>
	<app:appPage/>
</body>
</html>

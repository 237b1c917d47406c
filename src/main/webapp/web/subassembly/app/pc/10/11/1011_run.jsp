<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<%-- sys.core.view (service sys.coreArticleGet): the attribute article. A content under /web/upload/ is the path of the
     html file written by sys.coreArticlePublish. Links and buttons follow the user's service grants. --%>
<c:set var="curModuleDm" value="${requestScope.curModuleDm}"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>文章详情</title>
</head>
<body>
	<h3 id="title"><c:out value="${article.title}"/></h3>
	<p>状态：<select id="dcode" name="dcode"><app:codeBookOption name="coreDataStatus" val="${article.dcode}"/></select></p>
	<p>创建时间：<span id="createTime">${article.createTime}</span></p>
	<div id="content">
		<c:choose>
			<c:when test="${fn:startsWith(article.content, '/web/upload/')}"><app:getHtmlContent filePath="${article.content}"/></c:when>
			<c:otherwise><c:out value="${article.content}"/></c:otherwise>
		</c:choose>
	</div>
	<p>
		<app:permission val="coreArticleGet"><a id="reload" href="<app:token name="sys.coreArticleGet" page="11" params="{`articleid`:`${article.articleid}`}" type="url"/>">刷新</a></app:permission>
		<app:permission val="sys.coreArticleRemove"><a id="remove">移除</a></app:permission>
		<button id="btnUpdate" <app:permissionAttr val="sys.coreArticleUpdate"/>>修改</button>
		<button id="btnRemove" <app:permissionAttr val="sys.coreArticleRemove"/>>移除</button>
		<button id="btnRemoveSimple" data-perm="<app:permissionAttr val="sys.coreArticleRemove" format="simple"/>">移除</button>
	</p>
	<script>
		var removeArticle = "<app:token name="sys.coreArticleRemove" type="sync"/>";
	</script>
</body>
</html>

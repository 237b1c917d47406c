<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者平台</title></head>
<body>
	<h1>开发者平台</h1>
	<p>开发者：<c:out value="${sessionScope.devUser.xm}"/>（<c:out value="${sessionScope.devUser.yhm}"/>）；
		模块：<c:out value="${sessionScope.devModules.mc}"/>（<c:out value="${sessionScope.devModules.dm}"/>）；
		主题：<c:out value="${sessionScope.devSkin.mc}"/>；
		<a href="/devService?action=devExit">退出</a></p>
	<input type="hidden" id="devUserToken" value="<c:out value='${devUserToken}'/>">
	<ul>
		<li><a href="/devService?action=devList">开发者</a></li>
		<li><a href="/devService?action=mkList">模块</a></li>
		<li><a href="/devService?action=ymList">页面</a></li>
		<li><a href="/devService?action=yylmList">应用栏目</a></li>
		<li><a href="/devService?action=selectWebSiteList">网站</a></li>
		<li><a href="/devService?action=lclbList">流程分类</a></li>
		<li><a href="/devService?action=lcList">流程</a></li>
		<li><a href="/devService?action=getToken">Token 查询</a></li>
		<li><a href="/devService?action=zujianList">组件</a></li>
		<li><a href="/devService?action=devAppTools">开发工具</a></li>
		<li><a href="/devService?action=updatePackage">更新包</a></li>
	</ul>
	<h2>切换主题</h2>
	<form method="post" action="/devService?action=saveDevSkin">
		<dev:codeBookOption name="zt" style="radio" domName="skinId" defaultVal="${sessionScope.devSkin.ztid}"/>
		<button type="submit">保存</button>
	</form>
	<h2>修改密码</h2>
	<form method="post" action="/devService?action=updatePwd">
		<label>旧密码 <input type="password" name="oldPwd"></label>
		<label>新密码 <input type="password" name="newPwd"></label>
		<label>确认新密码 <input type="password" name="confirmNewPwd"></label>
		<button type="submit">修改</button>
	</form>
	<h2>上传文件</h2>
	<form method="post" enctype="multipart/form-data" action="/devService?action=uploadFile&amp;fileType=file">
		<input type="file" name="file"> <button type="submit">上传</button>
	</form>
</body>
</html>

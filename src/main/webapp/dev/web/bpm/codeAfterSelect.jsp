<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程文件</title></head>
<body>
	<h1>流程文件</h1>
	<p>流程 ${fn:escapeXml(lcid)}：<a href="/devService?action=getLcEditFileContent&amp;lcid=${fn:escapeXml(lcid)}">文件内容（JSON）</a>
		<a href="/devService?action=updateAfterSelect&amp;lcid=${fn:escapeXml(lcid)}">修改</a>
		<a href="/devService?action=lcList">返回流程列表</a></p>
	<h2>发布</h2>
	<form method="post" action="/devService?action=lcPublish">
		<input type="hidden" name="lcid" value="${fn:escapeXml(lcid)}">
		<p><label>流程图 JSON（title、key、nodes、lines）<br><textarea name="json" rows="20" cols="100"></textarea></label></p>
		<button type="submit">发布（生成 jpdl，版本+1）</button>
	</form>
</body>
</html>

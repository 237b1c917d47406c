<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程文件</title></head>
<body>
	<h1>流程文件</h1>
	<p>流程 ${fn:escapeXml(lcid)}：<a href="/devService?action=getLcEditFileContent&amp;lcid=${fn:escapeXml(lcid)}">文件内容（JSON）</a>
		<a href="/devService?action=updateAfterSelect&amp;lcid=${fn:escapeXml(lcid)}">修改</a>
		<a href="/devService?action=lcList">返回流程列表</a></p>
</body>
</html>

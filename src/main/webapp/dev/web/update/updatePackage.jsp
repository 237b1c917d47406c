<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>更新包</title></head>
<body>
	<h1>更新包</h1>
	<h2>资源文件</h2>
	<form method="post" action="/devService?action=syncResource"><button type="submit">同步资源文件</button></form>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="searchTree">
		<label>路径 <input name="pathName"></label> <label>开始时间 <input name="startTime"></label> <label>结束时间 <input name="endTime"></label>
		<button type="submit">资源文件树</button>
	</form>
	<form method="post" action="/devService?action=confirmUpdateFile">
		<label>文件ID（逗号分隔） <input name="selectedNode"></label> <button type="submit">预览打包</button>
	</form>
	<h2>栏目</h2>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="getLanmuList">
		<label>模块ID <input name="mkid" value="${sessionScope.devModules.mkid}"></label> <label>记录状态码 <input name="jlztm"></label>
		<button type="submit">栏目列表</button>
	</form>
	<form method="post" action="/devService?action=lanmuPackagingPrview">
		<label>栏目ID（逗号分隔） <input name="lmids"></label> <button type="submit">预览打包</button>
	</form>
	<h2>组件</h2>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="getPageListByModule">
		<label>模块ID <input name="mkid" value="${sessionScope.devModules.mkid}"></label> <label>页面类别码 <input name="ymlbm"></label>
		<label>记录状态码 <input name="jlztm" value="21"></label> <label>名称 <input name="mc"></label>
		<button type="submit">页面列表</button>
	</form>
	<form method="get" action="/devService">
		<input type="hidden" name="action" value="getSubassemblyList">
		<label>页面ID <input name="ymid"></label> <label>记录状态码 <input name="jlztm" value="21"></label> <label>名称 <input name="mc"></label>
		<button type="submit">组件列表</button>
	</form>
	<form method="post" action="/devService?action=prviewSubassemblyList">
		<label>组件ID（逗号分隔，或 all） <input name="zjids"></label> <button type="submit">预览打包</button>
	</form>
</body>
</html>

<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>组件编辑</title></head>
<body>
	<h1>组件编辑</h1>
	<p>ID ${coreZj.zjid}；页面 ${coreZj.ymid}；编辑文件 <c:out value="${coreZj.bjwj}"/>；运行文件 <c:out value="${coreZj.yxwj}"/>；修改时间 ${coreZj.xgsj}</p>
	<form method="post" action="/devService?action=zujianEdit">
		<input type="hidden" name="zjid" value="${coreZj.zjid}">
		<input type="hidden" name="zjlbm" value="${coreZj.zjlbm}">
		<label>名称 <input name="mc" value="<c:out value='${coreZj.mc}'/>"></label>
		<label>代码 <input name="dm" value="<c:out value='${coreZj.dm}'/>"></label>
		<label>宽度 <input name="kd" value="<c:out value='${coreZj.kd}'/>" size="6"></label>
		<label>高度 <input name="gd" value="<c:out value='${coreZj.gd}'/>" size="6"></label>
		<p>应用组件类别 <dev:codeBookOption name="yyzjlb" style="radio" domName="yyzjlbm" defaultVal="${coreZj.yyzjlbm}"/></p>
		<p>默认显示 <dev:codeBookOption name="sf" style="radio" domName="mrxs" defaultVal="${coreZj.mrxs}"/></p>
		<p>状态 <dev:codeBookOption name="jlzt" style="radio" domName="jlztm" defaultVal="${coreZj.jlztm}"/></p>
		<p><textarea name="bjwj_txt" rows="25" cols="120"><dev:getFileContent filePath="${coreZj.bjwj}"/></textarea></p>
		<label>发布描述 <input name="fbms" size="60"></label>
		<button type="submit">保存并发布</button> <a href="/devService?action=zujianList&amp;ymid=${coreZj.ymid}">返回列表</a>
	</form>
</body>
</html>

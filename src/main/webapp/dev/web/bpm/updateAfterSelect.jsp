<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改流程</title></head>
<body>
	<h1>修改流程 <c:out value="${lc.key}"/>（版本 ${lc.bbh}）</h1>
	<form method="post" action="/devService?action=lcUpdate">
		<input type="hidden" name="lcid" value="${lc.lcid}">
		<p><label>名称 <input name="mc" value="<c:out value='${lc.mc}'/>"></label>
			<label>编号 <input name="lcbh" value="<c:out value='${lc.lcbh}'/>"></label>
			<label>描述 <input name="ms" value="<c:out value='${lc.ms}'/>"></label>
			<label>图标 <input name="lctb" value="<c:out value='${lc.lctb}'/>"></label></p>
		<p>分类 <dev:codeBookOption name="lclb" style="radio" domName="lclbid" defaultVal="${lc.lclbid}"/></p>
		<p>批量办理 <dev:codeBookOption name="sf" style="radio" domName="plbl" defaultVal="${lc.plbl}"/>
			<label>批量办理名称 <input name="plblmc" value="<c:out value='${lc.plblmc}'/>"></label>
			回收流程 <dev:codeBookOption name="sf" style="radio" domName="hslc" defaultVal="${lc.hslc}"/></p>
		<p><textarea name="bpm_xml" rows="20" cols="100"><dev:getFileContent filePath="${lc.wjml}${lc.key}.bpm.xml"/></textarea></p>
		<button type="submit">保存（备份旧文件，版本+1）</button> <a href="/devService?action=lcList">返回列表</a>
	</form>
</body>
</html>

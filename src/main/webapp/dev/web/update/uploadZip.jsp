<%@ page pageEncoding="UTF-8"%><%@ include file="/dev/web/common/taglibs.jspf"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传更新包</title></head>
<body>
	<h1>上传更新包</h1>
	<form id="uploadZip" method="post" enctype="multipart/form-data" action="<c:out value='${uploadZipURL}'/>">
		<input type="file" name="uzip" accept=".zip"> <button type="submit">上传</button>
	</form>
</body>
</html>

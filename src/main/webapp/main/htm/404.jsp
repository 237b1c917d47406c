<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>404</title>
</head>
<body>
	<h3>404</h3>
	<p>您访问的页面不存在。</p>
	<p><a href="/">返回首页</a></p>
</body>
</html>

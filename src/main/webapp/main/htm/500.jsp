<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>500</title>
</head>
<body>
	<h3>500</h3>
	<p>系统繁忙，请稍后再试。</p>
	<p><a href="/">返回首页</a></p>
</body>
</html>

<%@ page language="java" import="java.util.*" pageEncoding="UTF-8"%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c"%>
<!DOCTYPE html >

<html>
<head>
<meta charset="UTF-8">
<title></title>
</head>
<body>
	<div id="space-content">
	</div>
</body>
</html>



<%@ page language="java" import="java.util.*" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<c:set var="curModuleDm" value="zjtest"/>
<!DOCTYPE html >

<html>
<head>
 <meta charset="UTF-8">
 <meta charset="UTF-8">
 <title>组件btftvhpod</title>
</head>
<body>
	<div v-cloak id="space-content">
	</div>
</body>
<script>var spacePageTypeCode = "11", spacePageHashCode = "2e09926f3de94fa8c07ac5a8f3edc5cd";</script>
</html>



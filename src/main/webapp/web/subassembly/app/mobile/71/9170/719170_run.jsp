<%@ page language="java" import="java.util.*" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<c:set var="curModuleDm" value="zjtest"/>
<!DOCTYPE html >

<html>
<head>
 <meta charset="UTF-8">
 <meta name="viewport" content="width=device-width, initial-scale=1">
 <meta charset="UTF-8">
 <title>组件mhihjrnod</title>
</head>
<body>
	<div v-cloak id="space-content">
	</div>
</body>
<script>var spacePageTypeCode = "11", spacePageHashCode = "f5bf2f80e0924a366859e958c6507ea9";</script>
</html>



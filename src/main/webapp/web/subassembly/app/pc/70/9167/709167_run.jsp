<%@ page language="java" import="java.util.*" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<c:set var="curModuleDm" value="zjtest"/>
<!DOCTYPE html >
<html>
<head>
 <meta charset="UTF-8">
 <title>组件</title>
</head>
<body>
<div v-cloak id="space-content"><p id="zjrun">${curModuleDm}</p><button <app:permissionAttr val="zjtest.edit" />>改</button><script><app:token page='9167' type='sync' /> <app:token name='zjtest.save' type='sync' /></script></div>
</body>
<script>var spacePageTypeCode = "11", spacePageHashCode = "b977b532403e14d6681a00f78f95506e";</script>
</html>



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
<div v-cloak id="space-content">v1</div>
</body>
<script>var spacePageTypeCode = "11", spacePageHashCode = "af086cdab7954f11a518e3af68dc2fce";</script>
</html>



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
<div v-cloak id="space-content"><button <app:permissionAttr val="zjtest.edit" />>改</button><i><app:permissionAttr val="zjtest.del" format="simple" /></i><script><app:token name='zjtest.save' type='sync' refresh='true' /></script></div>
</body>
<script>var spacePageTypeCode = "11", spacePageHashCode = "d04eb5de4d99080be674f159197a514a";</script>
</html>



<%@ page language="java" import="java.util.*" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<c:set var="curModuleDm" value="zjtest"/>
<!DOCTYPE html >
<html>
<head>
 <meta charset="UTF-8">
 <meta name="viewport" content="width=device-width, initial-scale=1">
 <title>组件mnyatsxpk</title>
</head><body><div v-cloak id="space-content">手机版</div></body><script>var spacePageTypeCode = "11", spacePageHashCode = "e05e2327a8ceada096724afc802bbf7e";</script>
</html>


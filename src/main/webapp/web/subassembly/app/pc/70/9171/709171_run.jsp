<%@ page language="java" import="java.util.*" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="app" uri="http://space/apps/tags"%>
<c:set var="curModuleDm" value="zjtest"/>
<!DOCTYPE html >
<html>
<head>
 <meta charset="UTF-8">
 <title>组件buikyodym</title>
</head><body><div v-cloak id="space-content">电脑版</div></body><script>var spacePageTypeCode = "11", spacePageHashCode = "9dc603ead062664055f36b11fe0cad61";</script>
</html>


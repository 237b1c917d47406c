<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common_audit.haveDone (service sys.sys_have_done_apply_info): an application I audited, from applyid, auditid,
     applyInfo (JSON), notHandle and alreadyProcessed. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>我的已办</title>
</head>
<body>
	<h3>我的已办</h3>
	<p>申请：<span id="applyid">${applyid}</span>，待处理 <span id="notHandle">${notHandle}</span>，已处理 <span id="alreadyProcessed">${alreadyProcessed}</span></p>
	<pre id="applyInfo"><c:out value="${applyInfo}"/></pre>
</body>
</html>

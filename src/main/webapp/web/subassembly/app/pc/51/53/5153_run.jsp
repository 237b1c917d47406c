<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.audit_mobile.flow_course (service sys.sys_flow_audit_info): how an application went, from applyid, auditid,
     tabsType, applyData and applyInfoToken. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>流转过程</title>
</head>
<body>
	<h3>流转过程</h3>
	<p>申请：<span id="applyid">${applyid}</span>，审核：<span id="auditid">${auditid}</span></p>
	<pre id="applyData"><c:out value="${applyData}"/></pre>
	<c:if test="${not empty applyInfoToken}"><p><a id="applyInfo" href="<c:out value="${applyInfoToken}"/>">申请详情</a></p></c:if>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common_audit.audit (service sys.sys_flow_audit): the audit of a pending application, from applyid, auditid and
     applyInfoToken (the application's own page); agree and reject go to the form's audit services. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>审核</title>
</head>
<body>
	<h3>审核</h3>
	<p>申请：<span id="applyid">${applyid}</span>，审核：<span id="auditid">${auditid}</span></p>
	<c:if test="${not empty applyInfoToken}"><p><a id="applyInfo" href="<c:out value="${applyInfoToken}"/>">申请详情</a></p></c:if>
	<form method="post" action="/apps?app=sys&amp;ark=bpmLeaveAgree">
		<input type="hidden" name="applyid" value="${applyid}"/>
		<input type="hidden" name="auditid" value="${auditid}"/>
		<button id="agree" type="submit">同意</button>
		<button id="reject" type="submit" formaction="/apps?app=sys&amp;ark=bpmLeaveReject">拒绝</button>
	</form>
</body>
</html>

<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.common_audit.urge (service sys.sys_apply_info): my application, from applyid, auditid, applyInfo (JSON),
     notHandle, alreadyProcessed, reclaimFlow and isShowUrgeNotManage. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>我的申请</title>
</head>
<body>
	<h3>我的申请</h3>
	<p>申请：<span id="applyid">${applyid}</span>，待处理 <span id="notHandle">${notHandle}</span>，已处理 <span id="alreadyProcessed">${alreadyProcessed}</span></p>
	<pre id="applyInfo"><c:out value="${applyInfo}"/></pre>
	<c:if test="${isShowUrgeNotManage}"><form method="post" action="/apps?app=sys&amp;ark=bpmWithdrawApply"><input type="hidden" name="applyid" value="${applyid}"/><button id="withdraw" type="submit">收回</button></form></c:if>
</body>
</html>

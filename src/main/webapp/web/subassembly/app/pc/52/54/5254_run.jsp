<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.bpm_leave.apply (service sys.bpmLeaveStartBefore): the start form of a leave flow, from the attribute
     startProcess (id, title, describe, serviceName). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>发起请假</title>
</head>
<body>
	<h3>发起请假</h3>
	<form method="post" action="/apps?app=sys&amp;ark=bpmLeaveStart">
		<input type="hidden" name="id" value="${startProcess.id}"/>
		<p>标题：<input name="title" value="<c:out value="${startProcess.title}"/>"/></p>
		<p>说明：<input name="cmsId" value="<c:out value="${startProcess.describe}"/>"/></p>
		<p>流程：<select name="flowKey"><option value="bpmleave">请假</option><option value="bpmtrip">出差</option></select></p>
		<button id="start" type="submit">发起</button>
	</form>
</body>
</html>

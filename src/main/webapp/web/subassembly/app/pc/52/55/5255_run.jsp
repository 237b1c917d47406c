<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.bpm_leave.info (service sys.bpmLeaveInfo): a leave form, from the attribute bpmLeave. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>请假单</title>
</head>
<body>
	<h3 id="title"><c:out value="${bpmLeave.title}"/></h3>
	<p>天数：<span id="days">${bpmLeave.days}</span></p>
	<p>事由：<span id="reason"><c:out value="${bpmLeave.reason}"/></span></p>
	<p>状态：<span id="dcode">${bpmLeave.dcode}</span></p>
</body>
</html>

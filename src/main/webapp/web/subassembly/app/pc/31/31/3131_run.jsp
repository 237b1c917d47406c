<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- sys.message.list (menu 系统消息, service sys.sys_message_list): the user's messages from the attribute sysMsgList;
     a message is marked read with sys.sys_message_read, all of them with sys.sys_message_read_all. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统消息</title>
</head>
<body>
	<h3>系统消息 <button onclick="read('sys_message_read_all', '')">全部已读</button></h3>
	<table border="1" cellspacing="0" cellpadding="4">
		<tr><th>标题</th><th>内容</th><th>来源</th><th>时间</th><th>状态</th></tr>
		<c:forEach items="${sysMsgList}" var="m">
			<tr>
				<td><c:out value="${m.title}"/></td>
				<td><c:out value="${m.desc}"/></td>
				<td><c:out value="${m.source}"/></td>
				<td><c:out value="${m.create_time}"/></td>
				<td><c:choose><c:when test="${m.isView}">已读</c:when><c:otherwise><a href="javascript:read('sys_message_read', 'smid=${m.smid}')">未读</a></c:otherwise></c:choose></td>
			</tr>
		</c:forEach>
	</table>
	<script>
	function read(ark, params) {
		fetch("/apps?app=sys&ark=" + ark + "&" + params, { method: "POST", headers: { "X-Requested-With": "XMLHttpRequest" } })
			.then(function() { location.reload(); });
	}
	</script>
</body>
</html>

<%@ page language="java" import="java.util.*" pageEncoding="UTF-8"%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c"%>
<!DOCTYPE html >
<html>
<body>
<jsp:include page="/web/subassembly/website/72/9164/729164_run.jsp" flush="true" />
<p>主体</p>
</body>
</html>



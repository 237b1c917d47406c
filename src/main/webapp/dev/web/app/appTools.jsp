<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- 开发工具：表描述与代码生成、组件快照、数据库与文件对比、配置重载、实体类 jar。各服务返回 JSON。 --%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ds" value="${pageContext.request.contextPath}/devService" scope="page"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>开发工具</title>
</head>
<body>
	<h3>数据表描述</h3>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppTableAdd"/>
		实体类 <input name="pojoName" placeholder="base.pojo.CoreMk"/>
		数据库 <input name="dbName" value="base"/>
		描述 <input name="desc"/>
		表类型码 <input name="ttcode" value="11"/>
		<button>录入</button>
	</form>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppTableList"/>
		表名或描述 <input name="objectName"/> <button>列表</button>
	</form>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppTableColumnById"/>
		ctccid <input name="id"/> <button>字段</button>
	</form>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppTableColumnSave"/>
		ctccid <input name="ctccid"/> 字段 <input name="column_name"/> 描述 <input name="column_desc"/>
		<button>保存字段描述</button>
	</form>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppTableDescUpdate"/>
		ctccid <input name="ctccid"/> 表描述 <input name="tableDesc"/> <button>修改表描述</button>
	</form>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppServiceConfigCode"/>
		ctccid <input name="id"/> <button>生成服务配置</button>
	</form>
	<p><a href="${ds}?action=devAppTableTypeList">表类型</a> <a href="${ds}?action=devAppPredefineParamsList">预定义参数</a></p>

	<h3>组件快照</h3>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppSnapshotList"/>
		ctccid <input name="ctccid"/> 类型 <input name="type"/> <button>列表</button>
	</form>

	<h3>数据库对比</h3>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppDiff_DB"/>
		库1 <input name="db1" value="base"/> 库2 <input name="db2" value="apps"/>
		忽略表 <input name="filter" placeholder="core_*,*_code"/> 比较数据 <input name="dataDiff"/>
		<button>对比</button>
	</form>

	<h3>文件对比</h3>
	<form action="${ds}" method="post">
		<input type="hidden" name="action" value="devAppDiff_File"/>
		目标主机 <input name="targetHost" placeholder="http://host:port"/>
		目录 <input name="catalogs" placeholder="/web/,/dev/"/> 忽略文件 <input name="filterNames" value="*"/>
		<button>对比</button>
	</form>

	<h3>配置重载</h3>
	<p><a href="${ds}?action=devAppInitAll">重载 Dev 配置</a> <a href="${ds}?action=devAppModuleInitAll">重载模块配置</a></p>

	<h3>实体类 jar</h3>
	<p><a href="${ds}?action=devAppJarPage">生成实体类 jar</a></p>
</body>
</html>

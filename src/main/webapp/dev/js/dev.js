/* 开发者平台页面脚本：分页（DevPageTag 输出 space.core.dev.page.loadPage 调用） */
var space = space || {};
space.core = space.core || {};
space.core.dev = space.core.dev || {};
space.core.dev.page = {
	/* 在 #devPageDiv 中输出总数、页码与上一页/下一页链接（以 currentPageNo、rowCountPerPage 请求当前地址） */
	loadPage: function (rowCount, rowCountPerPage, currentPageNo) {
		var count = parseInt(rowCount, 10) || 0, size = parseInt(rowCountPerPage, 10) || 10,
			no = parseInt(currentPageNo, 10) || 1, pages = Math.max(1, Math.ceil(count / size));
		var link = function (n, text) {
			var q = new URLSearchParams(location.search);
			q.set("currentPageNo", n);
			q.set("rowCountPerPage", size);
			return '<a href="' + location.pathname + '?' + q.toString() + '">' + text + '</a>';
		};
		var html = "共 " + count + " 条，第 " + no + "/" + pages + " 页";
		if (no > 1) html += " " + link(no - 1, "上一页");
		if (no < pages) html += " " + link(no + 1, "下一页");
		document.getElementById("devPageDiv").innerHTML = html;
	}
};

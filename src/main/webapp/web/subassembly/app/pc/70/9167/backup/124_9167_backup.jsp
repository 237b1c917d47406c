<html>
<head><title>组件</title></head>
<body>
<div id="space-content"><p id="zjrun">${curModuleDm}</p><button permission="edit">改</button><script>@service{`page`:`rwolasnjj`,`type`:`sync`}@ @service{`name`:`save`,`type`:`sync`}@</script></div>
</body>
</html>



<html>
<head><title>组件</title></head>
<body>
<div id="space-content"><button permission="edit">改</button><i>@permission{`name`:`del`}@</i><script>@service{`name`:`save`,`type`:`sync`,`refresh`:`true`}@</script></div>
</body>
</html>


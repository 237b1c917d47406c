<html>
<head><title>组件</title></head>
<body>
<div id="space-content">v2</div>
</body>
</html>



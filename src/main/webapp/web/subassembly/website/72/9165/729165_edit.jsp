<html>
<body>
<website-include page="gfwaqjeky"/>
<p>主体</p>
</body>
</html>


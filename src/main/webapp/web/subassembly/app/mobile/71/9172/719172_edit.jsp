<html><body><div id="space-content">手机版</div></body></html>

<html><body><div id="space-content">电脑版</div></body></html>

<html><body><p>没有内容区</p></body></html>

<html><body><website-include page="ozjckuxhd"/></body></html>


#!/bin/bash
# Starts the program at http://localhost:8080/ : services, database (created on first run), the WeChat API
# stand-in, then the webapp from src/main/webapp in Jetty.
set -e
cd "$(dirname "$0")/.."
bash bin/services.sh
bash bin/libreoffice.sh
bash bin/setup-db.sh
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
if ! (exec 3<>/dev/tcp/127.0.0.1/8091) 2>/dev/null; then
	(exec java -cp "target/classes:$(cat target/classpath.txt)" stubs.wechat.WechatApiServer 8091 > target/wechat-stub.log 2>&1 &)
fi
exec mvn -B jetty:run

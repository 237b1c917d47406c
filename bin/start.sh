#!/bin/bash
# Starts the program at http://localhost:8080/ : services, database (created on first run), the WeChat API
# stand-in, then the webapp from src/main/webapp in Jetty.
set -e
cd "$(dirname "$0")/.."
bash bin/services.sh
bash bin/setup-db.sh
mvn -B -q compile
(exec java -cp target/classes stubs.wechat.WechatApiServer 8091 > target/wechat-stub.log 2>&1 &)
exec mvn -B jetty:run

#!/bin/sh
# Restarts the program run the README's way: stops it with shutdown.sh, then runs `bash bin/start.sh`
# again in the background. Both steps run in a detached process (log: target/restart.log), so they
# go on after the JVM that called this script has stopped.
DIR=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$DIR/../../../../../.." && pwd)
cd "$ROOT" || exit 1
mkdir -p target
setsid sh -c "sh '$DIR/shutdown.sh'; exec bash bin/start.sh" > target/restart.log 2>&1 < /dev/null &
exit 0

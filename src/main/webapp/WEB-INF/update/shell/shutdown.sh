#!/bin/sh
# Stops the program run the README's way (`bash bin/start.sh` from the project root): the Maven JVM
# running `jetty:run` whose working directory is the project root. Waits up to 60 s for it to end.
ROOT=$(cd "$(dirname "$0")/../../../../../.." && pwd)
PIDS=""
for pid in $(pgrep -f 'jetty:run'); do
	[ "$(readlink "/proc/$pid/cwd")" = "$ROOT" ] && PIDS="$PIDS $pid"
done
[ -z "$PIDS" ] && exit 0
kill $PIDS
for _ in $(seq 1 60); do
	ALIVE=""
	for pid in $PIDS; do kill -0 "$pid" 2>/dev/null && ALIVE="$ALIVE $pid"; done
	[ -z "$ALIVE" ] && exit 0
	sleep 1
done
kill -9 $ALIVE 2>/dev/null
exit 0

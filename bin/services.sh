#!/bin/bash
# Starts, on 127.0.0.1, whichever of MariaDB (3306), Redis (6379) and RabbitMQ (5672) is not up, and waits for it.
up() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
wait_port() {
	for i in $(seq 1 120); do up $1 && return 0; sleep 1; done
	echo "$2 did not come up on port $1" >&2; return 1
}
if ! up 3306; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	wait_port 3306 MariaDB
fi
if ! up 6379; then
	mkdir -p /var/lib/redis /var/log/redis
	redis-server --daemonize yes --bind 127.0.0.1 -::1 --port 6379 --save "" --appendonly no --dir /var/lib/redis --logfile /var/log/redis/ci.log
	wait_port 6379 Redis
fi
if ! up 5672; then
	rabbitmq-server -detached
	wait_port 5672 RabbitMQ
fi
exit 0

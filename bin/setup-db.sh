#!/bin/bash
# Prepares the local MariaDB (127.0.0.1:3306, user root, no password) for the project:
#  1. makes sure the server runs with lower_case_table_names=1 (the code writes CORE_ZJ, CORE_MK ...);
#  2. creates the databases `base` and `apps` and loads the schema files from src/main/sql:
#     base.sql, then every base-*.sql into base; apps.sql, then every apps-*.sql into apps.
# Usage: bin/setup-db.sh [--reset]
#   without --reset a database is loaded only when it does not exist yet;
#   with --reset both databases are dropped, created and loaded again.
set -euo pipefail

cd "$(dirname "$0")/.."
SQL_DIR=src/main/sql
DB_HOST=127.0.0.1
DB_PORT=3306
MARIADBD=/usr/sbin/mariadbd
CNF_FILE_NAME=99-lower-case-table-names.cnf

RESET=false
for arg in "$@"; do
	case "$arg" in
		--reset) RESET=true ;;
		*) echo "usage: $0 [--reset]" >&2; exit 2 ;;
	esac
done

CLIENT=$(command -v mariadb || command -v mysql)
ADMIN=$(command -v mariadb-admin || command -v mysqladmin)
sql() {
	"$CLIENT" -h"$DB_HOST" -P"$DB_PORT" -uroot --default-character-set=utf8mb4 "$@"
}

server_up() {
	sql -N -e 'SELECT 1' >/dev/null 2>&1
}

wait_up() {
	for _ in $(seq 1 60); do
		server_up && return 0
		sleep 1
	done
	echo "MariaDB does not answer on $DB_HOST:$DB_PORT" >&2
	return 1
}

start_server() {
	# the socket/pid directory is on tmpfs and may be gone after a reboot
	install -d -o mysql -g mysql /run/mysqld
	start-stop-daemon --start --oknodo --background --exec "$MARIADBD"
	wait_up
}

stop_server() {
	"$ADMIN" -h"$DB_HOST" -P"$DB_PORT" -uroot shutdown
	for _ in $(seq 1 60); do
		pgrep -x "$(basename "$MARIADBD")" >/dev/null || return 0
		sleep 1
	done
	echo "MariaDB did not stop" >&2
	return 1
}

# Writes lower_case_table_names=1 into a conf dir that the server reads.
write_cnf() {
	local dir
	if [ -d /etc/mysql/mariadb.conf.d ]; then
		dir=/etc/mysql/mariadb.conf.d
	else
		dir=/etc/mysql/conf.d
		mkdir -p "$dir"
	fi
	printf '[mysqld]\nlower_case_table_names = 1\n' > "$dir/$CNF_FILE_NAME"
	# a my.cnf without !includedir for that directory would ignore the file
	if ! my_print_defaults mysqld 2>/dev/null | grep -q -- '--lower[-_]case[-_]table[-_]names=1'; then
		printf '\n!includedir %s/\n' "$dir" >> /etc/mysql/my.cnf
	fi
	if ! my_print_defaults mysqld | grep -q -- '--lower[-_]case[-_]table[-_]names=1'; then
		echo "cannot make the server read $dir/$CNF_FILE_NAME" >&2
		return 1
	fi
}

# With lower_case_table_names=1 the server only finds tables whose file names are lower case,
# so tables created with upper-case names before the switch are renamed first.
rename_upper_case_tables() {
	local db tb
	sql -N -B -e "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA
		WHERE BINARY SCHEMA_NAME <> BINARY LOWER(SCHEMA_NAME)" |
	while read -r db; do
		echo "warning: database \`$db\` has an upper-case name and will not be reachable" >&2
	done
	sql -N -B -e "SELECT TABLE_SCHEMA, TABLE_NAME FROM information_schema.TABLES
		WHERE TABLE_SCHEMA NOT IN ('mysql', 'information_schema', 'performance_schema', 'sys')
		AND TABLE_TYPE = 'BASE TABLE' AND BINARY TABLE_NAME <> BINARY LOWER(TABLE_NAME)" |
	while IFS=$'\t' read -r db tb; do
		[ "$db" = "$(echo "$db" | tr '[:upper:]' '[:lower:]')" ] || continue
		echo "renaming table \`$db\`.\`$tb\` to lower case"
		sql -e "RENAME TABLE \`$db\`.\`$tb\` TO \`$db\`.\`$(echo "$tb" | tr '[:upper:]' '[:lower:]')\`"
	done
}

ensure_lower_case_table_names() {
	local lctn
	lctn=$(sql -N -e 'SELECT @@lower_case_table_names')
	[ "$lctn" = "1" ] && return 0
	echo "lower_case_table_names is $lctn, switching to 1 and restarting MariaDB"
	write_cnf
	rename_upper_case_tables
	stop_server
	start_server
	lctn=$(sql -N -e 'SELECT @@lower_case_table_names')
	if [ "$lctn" != "1" ]; then
		echo "lower_case_table_names is still $lctn after the restart" >&2
		exit 1
	fi
}

db_exists() {
	[ -n "$(sql -N -e "SHOW DATABASES LIKE '$1'")" ]
}

# Creates database $1 and loads $1.sql, then $1-*.sql in name order.
load_db() {
	local db=$1 f
	sql -e "CREATE DATABASE \`$db\` DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
	for f in "$SQL_DIR/$db.sql" "$SQL_DIR/$db"-*.sql; do
		[ -f "$f" ] || continue
		echo "loading $f into $db"
		sql "$db" < "$f"
	done
}

server_up || start_server
ensure_lower_case_table_names

for db in base apps; do
	if $RESET && db_exists "$db"; then
		echo "dropping database $db"
		sql -e "DROP DATABASE \`$db\`"
	fi
	if db_exists "$db"; then
		echo "database $db exists, not loaded (use --reset to reload)"
	else
		load_db "$db"
	fi
done
echo "done"

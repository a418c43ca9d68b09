#!/usr/bin/env bash
# Sets up the real MariaDB server that SqlWorker reaches at 127.0.0.1:3306: installs it if missing,
# starts it, gives root the password that SqlWorker names, loads the schema and the sample rows.
set -e
cd "$(dirname "$0")/.."
command -v mariadbd >/dev/null || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -yq mariadb-server; }
mysqladmin ping >/dev/null 2>&1 || mysqladmin -uroot -p'<db-password>' ping >/dev/null 2>&1 || {
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
  for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
}
db="mysql -uroot"
$db -e 'select 1' >/dev/null 2>&1 || db="mysql -uroot -p<db-password>"
$db <<'SQL'
CREATE USER IF NOT EXISTS 'root'@'127.0.0.1';
ALTER USER 'root'@'localhost' IDENTIFIED BY '<db-password>';
ALTER USER 'root'@'127.0.0.1' IDENTIFIED BY '<db-password>';
GRANT ALL ON *.* TO 'root'@'127.0.0.1';
SQL
mysql -uroot -p'<db-password>' < src/main/resources/dataserver.sql
mysql -uroot -p'<db-password>' < stubs/sample-data.sql
echo "dataserver ready at 127.0.0.1:3306"

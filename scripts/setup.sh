#!/bin/bash
# Shared by scripts/test.sh and scripts/start.sh: installs what is missing, starts MariaDB, creates the
# shop database (digifix), the test database (digifix_test) and their user, loads the schema, and writes
# ~/pro_digifix.properties when it is absent. Safe to run again.
set -euo pipefail

export JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-amd64
export PATH="$JAVA_HOME/bin:$PATH"
export DEBIAN_FRONTEND=noninteractive
cd "$(dirname "${BASH_SOURCE[0]}")/.."

SUDO=""
if [ "$(id -u)" -ne 0 ]; then SUDO=sudo; fi

missing=()
for pkg in mariadb-server xvfb xauth libgtk-3-0; do
    dpkg -s "$pkg" >/dev/null 2>&1 || missing+=("$pkg")
done
command -v mvn >/dev/null || missing+=(maven)
if [ ${#missing[@]} -gt 0 ]; then
    $SUDO apt-get update </dev/null
    $SUDO apt-get install -y --no-install-recommends "${missing[@]}" </dev/null
fi

# MariaDB without systemd: start the server in the background and wait for its socket.
if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
    $SUDO mkdir -p /run/mysqld
    $SUDO chown mysql:mysql /run/mysqld
    if [ ! -d /var/lib/mysql/mysql ]; then
        $SUDO mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    fi
    $SUDO setsid mysqld_safe --user=mysql </dev/null >/dev/null 2>&1 &
    for _ in $(seq 60); do
        $SUDO mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
    $SUDO mariadb-admin ping >/dev/null
fi

$SUDO mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS digifix;
CREATE DATABASE IF NOT EXISTS digifix_test;
CREATE USER IF NOT EXISTS 'digifix'@'localhost' IDENTIFIED BY 'digifix';
CREATE USER IF NOT EXISTS 'digifix'@'127.0.0.1' IDENTIFIED BY 'digifix';
GRANT ALL PRIVILEGES ON digifix.* TO 'digifix'@'localhost', 'digifix'@'127.0.0.1';
GRANT ALL PRIVILEGES ON digifix_test.* TO 'digifix'@'localhost', 'digifix'@'127.0.0.1';
SQL
$SUDO mariadb --default-character-set=utf8mb4 digifix < src/main/resources/schema.sql

if [ ! -f "$HOME/pro_digifix.properties" ]; then
    cat > "$HOME/pro_digifix.properties" <<'PROPS'
# Pro DigiFix settings
db.URL=jdbc:mariadb://localhost:3306/digifix
db.user=digifix
db.password=digifix
# customer display: "window" shows its two lines in a small window
machine.display=window
machine.hostname=localhost
# till printer stand-in (scripts/start.sh runs it on this port)
printer.port=9100
ticket.rendMonnaie=yes
print.avoir=yes
deactive.quantity=no
till.autoLogoff=false
till.autotimer=60
PROPS
fi

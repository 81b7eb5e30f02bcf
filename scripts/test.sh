#!/bin/bash
# Builds and runs all tests on a fresh test database (digifix_test, see src/test/home/pro_digifix.properties).
set -euo pipefail
source "$(dirname "${BASH_SOURCE[0]}")/setup.sh"

$SUDO mariadb -e 'DROP DATABASE IF EXISTS digifix_test; CREATE DATABASE digifix_test;'
$SUDO mariadb --default-character-set=utf8mb4 digifix_test < src/main/resources/schema.sql

xvfb-run -a mvn -B test </dev/null

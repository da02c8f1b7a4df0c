#!/usr/bin/env bash
# Makes PostgreSQL ready on this machine for the service and its tests: installs Debian's postgresql package
# when it is missing, starts the cluster, creates the role and the database when they are absent. Safe to run again.
set -eu
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$version main " || pg_createcluster "$version" main
pg_ctlcluster "$version" main status >/dev/null || pg_ctlcluster "$version" main start
sql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'functionary'")" = 1 ] || sql "CREATE ROLE functionary LOGIN PASSWORD 'functionary'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = 'functionary'")" = 1 ] || sql "CREATE DATABASE functionary OWNER functionary"

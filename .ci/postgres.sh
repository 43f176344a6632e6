#!/usr/bin/env bash
# Starts PostgreSQL on localhost:5432 (Debian's cluster "main"), creates the role and database the
# settings name (evravan/evravan) and loads the schema into a fresh database.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v pg_ctlcluster >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | grep -q "^$version main"; then
	pg_createcluster "$version" main >/dev/null
fi
pg_conftool "$version" main set max_connections 300 >/dev/null
pg_ctlcluster "$version" main status >/dev/null 2>&1 || pg_ctlcluster "$version" main start
for _ in $(seq 1 30); do pg_isready -q -h localhost -p 5432 && break; sleep 1; done
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<'SQL'
DO $$ BEGIN
	IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'evravan') THEN
		CREATE ROLE evravan LOGIN PASSWORD 'evravan';
	END IF;
END $$;
DROP DATABASE IF EXISTS evravan;
CREATE DATABASE evravan OWNER evravan;
SQL
PGPASSWORD=evravan psql -q -v ON_ERROR_STOP=1 -h localhost -U evravan -d evravan -f src/main/resources/schema-postgres.sql >/dev/null
echo "PostgreSQL ready on localhost:5432, database evravan"

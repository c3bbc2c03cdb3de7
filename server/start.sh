#!/usr/bin/env bash
# Starts the local Parse backend on a fresh PostgreSQL database and waits until it answers.
# PARSE_PORT (1337) and PARSE_DB (tortetor_jokes) choose another instance.
set -euo pipefail
cd "$(dirname "$0")"
port=${PARSE_PORT:-1337}
db=${PARSE_DB:-tortetor_jokes}
[ -d node_modules ] || npm ci --no-audit --no-fund
# Stops whatever server still listens on the port.
old=$(ss -ltnpH "sport = :$port" | grep -o 'pid=[0-9]*' | cut -d= -f2 || true)
if [ -n "$old" ]; then
  kill $old
  sleep 1
fi
psql -h 127.0.0.1 -U postgres -q -c "DROP DATABASE IF EXISTS $db WITH (FORCE)" -c "CREATE DATABASE $db" postgres
rm -rf "files/$db" "mail/$db"
PARSE_PORT=$port PARSE_DB=$db nohup node index.js > "server-$port.log" 2>&1 &
for _ in $(seq 1 60); do
  if curl -sf "http://127.0.0.1:$port/parse/health" > /dev/null; then
    echo "parse-server up on http://127.0.0.1:$port/parse (database $db)"
    exit 0
  fi
  sleep 1
done
cat "server-$port.log"
exit 1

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
    # The "jokes" fields that the app queries exist before any joke holds them (PostgreSQL refuses
    # a query on a missing column), and a joke without qref_reject (the bundled ones) holds 0, since
    # PostgreSQL sorts missing numbers above the highest one.
    curl -sf -X POST "http://127.0.0.1:$port/parse/schemas/jokes" -H "Content-Type: application/json" \
      -H "X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: ${PARSE_MASTER_KEY:-local-master-key}" \
      -d '{"fields": {"username": {"type": "String"}, "source": {"type": "String"}, "status": {"type": "String"},
           "reserve": {"type": "String"}, "title": {"type": "String"}, "canton": {"type": "String"},
           "chinese": {"type": "String"}, "Reject_reason": {"type": "String"}, "qref_canton": {"type": "Number"},
           "qref_chinese": {"type": "Number"}, "qref_reject": {"type": "Number", "defaultValue": 0}}}' > /dev/null
    echo "parse-server up on http://127.0.0.1:$port/parse (database $db)"
    exit 0
  fi
  sleep 1
done
cat "server-$port.log"
exit 1

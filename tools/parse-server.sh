#!/usr/bin/env bash
# Starts or stops the app's backend on this machine: Debian's PostgreSQL and npm's parse-server
# (package.json; run `npm ci` first). The server URL and app id are the app's own settings in
# src/main/res/values/strings_parse.xml. Usage: tools/parse-server.sh start|stop
set -euo pipefail
cd "$(dirname "$0")/.."
setting() { sed -n "s/.*name=\"$1\"[^>]*>\([^<]*\)<.*/\1/p" src/main/res/values/strings_parse.xml; }
export PARSE_SERVER_URL=$(setting parse_server_url) PARSE_APP_ID=$(setting parse_app_id)
export PARSE_MASTER_KEY=mezquite-master PARSE_DATABASE_URI=postgres://mezquite:mezquite@127.0.0.1:5432/mezquite
run=${TMPDIR:-/tmp}/mezquite-parse-server
export PARSE_MAIL_LOG=$run/mail.log
export PARSE_SERVER_LOGS_FOLDER=$run/logs  # parse-server's own setting
read -r pgver pgcluster _ < <(pg_lsclusters -h | head -1)
answers() { curl -sf "${PARSE_SERVER_URL}health" >/dev/null; }

case "${1:-}" in
start)
  pg_ctlcluster "$pgver" "$pgcluster" status >/dev/null || pg_ctlcluster "$pgver" "$pgcluster" start
  # The role and the database, each made only if missing
  runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v name=mezquite <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'name', :'name')
  WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'name') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'name', :'name')
  WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'name') \gexec
SQL
  answers && { echo "parse-server already answers at $PARSE_SERVER_URL"; exit 0; }
  mkdir -p "$run"
  nohup node tools/parse-server.js >"$run/log" 2>&1 &
  echo $! >"$run/pid"
  for _ in $(seq 120); do
    answers && { echo "parse-server answers at $PARSE_SERVER_URL"; exit 0; }
    kill -0 "$(cat "$run/pid")" 2>/dev/null || break
    sleep 0.5
  done
  cat "$run/log" >&2; echo "parse-server did not start" >&2; exit 1 ;;
stop)
  if [ -f "$run/pid" ]; then kill "$(cat "$run/pid")" 2>/dev/null || true; rm -f "$run/pid"; fi
  pg_ctlcluster "$pgver" "$pgcluster" stop 2>/dev/null || true ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

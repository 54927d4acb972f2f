#!/usr/bin/env bash
# Stops the parse-server started by cloud/start.sh (PostgreSQL is left running).
PID_FILE=${PARSE_RUN_DIR:-/tmp/northalabama-parse}/parse-server.pid
[ -f "$PID_FILE" ] || { echo "no pid file ($PID_FILE)"; exit 0; }
PID=$(cat "$PID_FILE")
if kill "$PID" 2>/dev/null; then
  for _ in $(seq 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
  echo "parse-server ($PID) stopped"
fi
rm -f "$PID_FILE"

#!/usr/bin/env bash
# Local Parse backend for the app's tests and CI: PostgreSQL 15 + parse-server on 127.0.0.1.
# Every run starts from a fresh database and fresh seed data. Stop it with cloud/stop.sh.
APP_ID=northalabama
CLIENT_KEY=northalabama-client
MASTER_KEY=northalabama-master
PORT=${PARSE_PORT:-1337}
DB=${PARSE_DB:-northalabama}
DB_PASS=${PARSE_DB_PASS:-northalabama}
RUN_DIR=${PARSE_RUN_DIR:-/tmp/northalabama-parse}   # pid, log and uploaded files live here
URL=http://127.0.0.1:$PORT/parse
set -euo pipefail
cd "$(dirname "$0")"
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund

# PostgreSQL: start the cluster, then a fresh role + database for this run.
bash stop.sh >/dev/null 2>&1 || true
pg_lsclusters -h 15 main | grep -q online || pg_ctlcluster 15 main start
if [ "$(id -u)" = 0 ]; then PSQL="runuser -u postgres -- psql"; else PSQL="sudo -u postgres psql"; fi
$PSQL -q -v ON_ERROR_STOP=1 -v db="$DB" -v db_pass="$DB_PASS" -d postgres <<'SQL'
SET client_min_messages TO warning;
DROP DATABASE IF EXISTS :"db" WITH (FORCE);
DROP ROLE IF EXISTS :"db";
CREATE ROLE :"db" LOGIN PASSWORD :'db_pass';
CREATE DATABASE :"db" OWNER :"db";
SQL

# parse-server in the background (cwd = RUN_DIR: the fs files adapter writes to ./files/<sub>).
rm -rf "$RUN_DIR"; mkdir -p "$RUN_DIR"
BIN=$PWD/node_modules/.bin/parse-server
(cd "$RUN_DIR" && exec "$BIN" --appId "$APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$MASTER_KEY" \
  --databaseURI "postgres://$DB:$DB_PASS@127.0.0.1:5432/$DB" \
  --host 127.0.0.1 --port "$PORT" --mountPath /parse --serverURL "$URL" \
  --filesAdapter '{"module":"@parse/fs-files-adapter","options":{"filesSubDirectory":"northalabama"}}' \
  --fileUpload '{"enableForPublic":true,"enableForAnonymousUser":true,"enableForAuthenticatedUser":true}' \
  --logsFolder "$RUN_DIR/logs" >"$RUN_DIR/parse-server.log" 2>&1 < /dev/null) &
echo $! > "$RUN_DIR/parse-server.pid"
for i in $(seq 60); do
  curl -fsS "$URL/health" 2>/dev/null | grep -q '"ok"' && break
  if [ "$i" = 60 ] || ! kill -0 "$(cat "$RUN_DIR/parse-server.pid")" 2>/dev/null; then
    echo "parse-server did not come up:" >&2; tail -n 40 "$RUN_DIR/parse-server.log" >&2; exit 1
  fi
  sleep 1
done

# Seed with the master key: class schemas (permissive CLPs for clients), then rows.
master() { curl -fsS -X "$1" -H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER_KEY" \
        -H 'Content-Type: application/json' "$URL/$2" -d "$3" >/dev/null; }
ALL='{"*":true}'
CLP="{\"find\":$ALL,\"get\":$ALL,\"count\":$ALL,\"create\":$ALL,\"update\":$ALL,\"delete\":$ALL,\"addField\":$ALL}"
S='{"type":"String"}'; N='{"type":"Number"}'; F='{"type":"File"}'
WP="\"Title\":$S,\"Address\":$S,\"Description\":$S,\"Website\":$S,\"Phone\":$S,\"Latitude\":$S,\"Longitude\":$S,\"County\":$S,\"Trip\":$S,\"Order\":$N"
schema() { master POST "schemas/$1" "{\"className\":\"$1\",\"fields\":{$2},\"classLevelPermissions\":$CLP}"; }
schema Version "\"AppVersion\":$N,\"DataVersion\":$N"
schema Trip "\"ID\":$S,\"Title\":$S,\"Image\":$S,\"Audio\":$S,\"Order\":$N,\"ImgFile\":$F,\"AudioFile\":$F"
for c in Stay Eat Play Event Contact WayPoint; do schema "$c" "$WP"; done
schema Info "\"Title\":$S,\"Description\":$S,\"Trip\":$S,\"Order\":$N"

master POST classes/Version '{"AppVersion":1.0,"DataVersion":2.7}'
master POST classes/Trip '{"ID":"1","Title":"Cloud Ridge Loop","Image":"great_escape","Audio":"audio_1","Order":1}'
master POST classes/Trip '{"ID":"2","Title":"Cloud River Run","Image":"mother_nature","Audio":"audio_2","Order":2}'
wp() { # class title county trip order lat lon
  master POST "classes/$1" "{\"Title\":\"$2\",\"Address\":\"$4$5 Cloud Street, Testville, AL\",\"Description\":\"$2 (seeded by cloud/start.sh)\",\"Website\":\"http://example.com/$1\",\"Phone\":\"555-010$5\",\"Latitude\":\"$6\",\"Longitude\":\"$7\",\"County\":\"$3\",\"Trip\":\"$4\",\"Order\":$5}"
}
wp Stay "Cloud Lodge" Madison 1 1 34.7301 -86.5861
wp Stay "Cloud Inn by the River" Lauderdale 2 2 34.8003 -87.6773
wp Eat "Cloud Cafe" Madison 1 1 34.7312 -86.5850
wp Eat "Cloud Smokehouse" Lauderdale 2 2 34.8021 -87.6752
wp Play "Cloud Caverns" Madison 1 1 34.7405 -86.6012
wp Play "Cloud Canoe Landing" Lauderdale 2 2 34.7950 -87.6630
wp Event "Cloud Music Fest" Lauderdale 2 1 34.8010 -87.6700
wp Contact "Cloud Visitor Center" Madison 1 1 34.7290 -86.5870
wp WayPoint "Cloud Overlook" Madison 1 1 34.7500 -86.5500
wp WayPoint "Cloud Bridge" Lauderdale 2 2 34.7900 -87.6500
master POST classes/Info '{"Title":"Cloud Travel Tips","Description":"<p>Seeded <b>cloud</b> info.</p>","Trip":"1","Order":1}'
echo "parse-server ready at $URL (pid $(cat "$RUN_DIR/parse-server.pid"), log $RUN_DIR/parse-server.log)"

#!/usr/bin/env bash
# Starts the app on its host, Robolectric: builds it, starts the backend stand-in from stubs/,
# launches the launcher activity and follows the app to its main screen, then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
java stubs/server/BackendServer.java stubs/server/backend.properties target/tls/server.p12 > target/backend.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until grep -q listening target/backend.log; do
  kill -0 $server 2>/dev/null || { cat target/backend.log; exit 1; }
  sleep 0.5
done
mvn -B -q surefire:test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false

#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in web service (stubs/CatalogueServer.java):
# builds if needed, starts the server on a free port of 127.0.0.1, launches SplashScreen through
# the Launcher, prints the screens reached, then stops the server.
# Usage: bash scripts/start.sh [MAKE MODEL]   (with a make and model, goes on to its result screen)
set -euo pipefail
cd "$(dirname "$0")/.."

mvn -B -q test-compile 2>&1 | sed 's/\x1b\[[0-9;]*m//g'

log=$(mktemp)
java stubs/CatalogueServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 100); do
    grep -q '^listening on ' "$log" && break
    sleep 0.1
done
base=$(sed -n 's/^listening on //p' "$log")
[ -n "$base" ] || { cat "$log"; exit 1; }
echo "Stand-in web service: $base"

args=()
if [ $# -ge 2 ]; then
    args=(-Dlaunch.make="$1" -Dlaunch.model="$2")
fi
mvn -B -q surefire:test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dobd.server="$base" "${args[@]}" 2>&1 | sed 's/\x1b\[[0-9;]*m//g' | grep -v -e '^\[Robolectric\] WARN' -e '^Invalid ID 0x00000000'

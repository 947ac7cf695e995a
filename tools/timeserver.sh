#!/usr/bin/env bash
# Starts Debian's chrony serving this machine's clock over NTP on 127.0.0.1:PORT, or stops it.
# Usage: tools/timeserver.sh start PORT | stop      (as root; the pidfile is target/timeserver/chronyd.pid)
set -euo pipefail
cd "$(dirname "$0")/.."
dir=$PWD/target/timeserver
case "${1:-}" in
  start)
    port=${2:?usage: $0 start PORT}
    "$0" stop
    mkdir -p "$dir"
    sed -e "s|@PORT@|$port|" -e "s|@DIR@|$dir|" tools/chrony.conf > "$dir/chrony.conf"
    # -x: leave the system clock alone; -u root: keep access to target/
    chronyd -x -u root -f "$dir/chrony.conf"
    for _ in $(seq 50); do [ -s "$dir/chronyd.pid" ] && exit 0; sleep 0.1; done
    echo "chronyd did not start" >&2; exit 1 ;;
  stop)
    if [ -s "$dir/chronyd.pid" ]; then
      pid=$(cat "$dir/chronyd.pid")
      kill "$pid" 2>/dev/null || true
      while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
      rm -f "$dir/chronyd.pid"
    fi ;;
  *) echo "usage: $0 start PORT | stop" >&2; exit 2 ;;
esac

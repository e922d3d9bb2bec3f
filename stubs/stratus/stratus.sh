#!/usr/bin/env bash
# Starts (in the background) or stops the Stratus stand-in: nginx with nginx.conf beside this file.
# Usage: stubs/stratus/stratus.sh start|stop. Its store and logs go to $STRATUS_PREFIX (default /tmp/stratus-stand-in).
set -e
prefix=${STRATUS_PREFIX:-/tmp/stratus-stand-in}
conf=$(cd "$(dirname "$0")" && pwd)/nginx.conf
mkdir -p "$prefix/store" "$prefix/tmp"
case "$1" in
  start) [ -s "$prefix/nginx.pid" ] && kill -0 "$(cat "$prefix/nginx.pid")" 2>/dev/null && exit 0
         nginx -p "$prefix" -c "$conf" -e "$prefix/error.log" ;;
  stop) nginx -p "$prefix" -c "$conf" -e "$prefix/error.log" -s stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

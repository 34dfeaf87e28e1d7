#!/usr/bin/env bash
# Stand-in for the more-apps server: serves apps.json and icons/ from this folder over HTTP on this
# machine, at the address that the string resource more_apps_url names (port 8765 unless given).
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1

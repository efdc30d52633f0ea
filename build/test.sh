#!/usr/bin/env bash
# Builds the app and runs every test on a clean checkout (the README's one command).
set -euo pipefail
cd "$(dirname "$0")/.."
need=(); command -v aapt >/dev/null || need+=(aapt); command -v unzip >/dev/null || need+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then apt-get update -qq && apt-get install -y -qq "${need[@]}"; fi
mvn -B test

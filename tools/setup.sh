#!/usr/bin/env bash
# Installs what the build needs beyond Java and Maven: Debian's aapt2 (package aapt), the framework
# resources it links against, and unzip. npm (on the machine) fetches Cordova's framework at build time.
set -euo pipefail
missing=()
command -v aapt2 >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi
command -v npm >/dev/null || { echo "setup: npm is needed for Cordova's framework" >&2; exit 1; }

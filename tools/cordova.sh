#!/usr/bin/env bash
# Unpacks Cordova's Android framework from the served npm package into target/cordova, where the
# build compiles it with the project (none of it is committed).
set -euo pipefail
cd "$(dirname "$0")/.."
cordova_version=10.1.2
if [ ! -d target/cordova/package/framework/src ]; then
    mkdir -p target/cordova
    (cd target/cordova && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf "cordova-android-$cordova_version.tgz")
fi

#!/usr/bin/env bash
# Copies the part of src/main/java that the build compiles (tools/sources.txt) into target/staged-src,
# and unpacks Cordova's Android framework from the npm package into target/cordova.
# sources.txt: one path a line, relative to src/main/java: a file, a folder (its files only)
# or a folder ending in /** (with its subfolders); '#' starts a comment.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/staged-src
rm -rf "$out"
mkdir -p "$out"
while read -r line; do
    line="${line%%#*}"
    line="$(echo "$line" | xargs)"
    [ -n "$line" ] || continue
    if [[ "$line" == */'**' ]]; then
        dir="${line%/\*\*}"
        (cd src/main/java && find "$dir" -type f \( -name '*.java' -o -name '*.kt' \)) |
            while read -r f; do mkdir -p "$out/$(dirname "$f")"; cp "src/main/java/$f" "$out/$f"; done
    elif [ -d "src/main/java/$line" ]; then
        mkdir -p "$out/$line"
        find "src/main/java/$line" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) -exec cp {} "$out/$line/" \;
    elif [ -f "src/main/java/$line" ]; then
        mkdir -p "$out/$(dirname "$line")"
        cp "src/main/java/$line" "$out/$line"
    else
        echo "stage-sources: no such file or folder: src/main/java/$line" >&2
        exit 1
    fi
done < tools/sources.txt

# Cordova's framework, compiled into the build from the served npm package (not committed)
cordova_version=10.1.2
if [ ! -d target/cordova/package/framework/src ]; then
    mkdir -p target/cordova
    (cd target/cordova && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf "cordova-android-$cordova_version.tgz")
fi

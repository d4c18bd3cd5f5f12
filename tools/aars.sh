#!/usr/bin/env bash
# Unpacks the classes of the .aar dependencies (copied to target/aars by maven-dependency-plugin)
# into target/classes (with 'test': the test-scope aars into target/test-classes), and builds the resources with aapt2: target/resources.ap_ for Robolectric
# and the R classes (the project's and each aar's) in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "${1:-}" = test ]; then
    # test-scope aars (Robolectric's androidx.test) that main code does not already have
    mkdir -p target/test-classes
    for aar in target/test-aars/*.aar; do
        [ -f "target/aars/$(basename "$aar")" ] && continue
        dir=target/aar-work/test/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/test-classes -x 'META-INF/*'
    done
    exit 0
fi
framework=/usr/share/android-framework-res/framework-res.apk
work=target/aar-work
rm -rf "$work" target/generated-sources/r
mkdir -p "$work" target/classes target/generated-sources/r
packages=()
resources=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    # Kotlin finds an aar's top-level functions (lifecycleScope...) through its module file
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true; }
    if [ -d "$dir/libs" ]; then
        for jar in "$dir"/libs/*.jar; do unzip -q -o "$jar" -d target/classes -x 'META-INF/*'; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/$name.res.zip"
        resources+=(-R "$work/$name.res.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # the project keeps its own R for these packages
        if [ ! -f "src/main/java/${package//.//}/R.java" ]; then
            packages+=("$package")
        fi
    fi
done
if [ -d src/main/res ] && [ -n "$(ls -A src/main/res)" ]; then
    aapt2 compile --dir src/main/res -o "$work/project.res.zip"
    resources+=(-R "$work/project.res.zip")
fi
# the example host's res (its config.xml) joins the same table, and its assets (the brand's configuration
# and key) the same package: Robolectric runs the tests and the example on it
aapt2 compile --dir example/res -o "$work/example.res.zip"
resources+=(-R "$work/example.res.zip")
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o target/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${resources[@]}" -A example/assets --java target/generated-sources/r \
    ${extra:+--extra-packages "$extra"}

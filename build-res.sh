#!/bin/sh
# Build step run by maven-antrun-plugin: unpacks each AAR that Maven resolved into its own folder
# under target/aar, puts its classes into target/classes, and lets Debian's aapt make R and
# target/resources.ap_ from the app's and the libraries' resources.
# Usage: build-res.sh FRAMEWORK_RES_APK AAR...
set -e
framework="$1"
shift
mkdir -p target/classes target/generated-sources/r
libs=""
packages=""
n=0
for aar in "$@"; do
    n=$((n + 1))
    dir="target/aar/$n"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d target/classes -x 'META-INF/*'
        fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libs="$libs -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $libs \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$packages"

#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (classes into the class folders) and runs
# Debian's aapt once: R for the app and every library package, and the resource apk Robolectric reads.
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
A=$T/aars
STAMP=$A/.done
if [ -f "$STAMP" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$A"/*/ -newer "$STAMP" -print -quit)" ]; then
    exit 0
fi
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=()
PKGS=()
for aar in "$A"/main/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$A"/test/*.aar; do
    [ -f "$A/main/$(basename "$aar")" ] && continue
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
touch "$STAMP"

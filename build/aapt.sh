#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and makes R with Debian's aapt for the app and each AAR's package.
set -euo pipefail
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
APP_PKGS="com.sz.syslearning:com.peldevia.paypkg:com.example.sharesdkpro:xl.kings.gif:zty.composeaudio"
RES_ARGS=()
for aar in $T/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -f "$d/.done" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    APP_PKGS="$APP_PKGS:$pkg"
  fi
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -A src/main/assets -0 mp3 -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$APP_PKGS"
B="$(pwd)"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.zenmerio.syslearning
P

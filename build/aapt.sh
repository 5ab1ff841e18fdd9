#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (its classes into the output directory, which is on every class path), then
# runs Debian's aapt over src/main/res and every unpacked AAR's res/: writes R.java with final ids for the app's
# package and, through --extra-packages, for com.lormelia.core, com.lormelia.core.weather, com.dravovo.mdroid, the
# calendar stand-in (stubs/) and each AAR's package, and the resource apk that Robolectric reads. Usage: aapt.sh BUILD_DIR FRAMEWORK_RES_APK
set -e
cd "$(dirname "$0")/.."
out="$1/generated-sources/r"
mkdir -p "$out" src/main/assets
res=() pkgs="com.lormelia.core:com.lormelia.core.weather:com.dravovo.mdroid:com.haibin.calendarview"
for f in "$1"/aar/*.aar; do
    d="${f%.aar}"
    if [ ! -f "$d/AndroidManifest.xml" ]; then
        mkdir -p "$d" "$1/classes" && unzip -qo "$f" -d "$d"
        # Debian's aapt knows no <id> tag: write those ids as <item type="id">.
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d"/res/values/values.xml 2>/dev/null || true
        for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$1/classes" -x 'META-INF/*' 2>/dev/null || true; done
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$2" --extra-packages "$pkgs" -F "$1/resources.ap_"

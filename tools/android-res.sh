#!/bin/bash
# Builds the Android side of the app without Gradle. Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# wrote target/aars-main.txt and target/aars-test.txt (':'-separated .aar paths in the local repo).
#  0. Debian packages aapt, android-framework-res, unzip if missing (needs root)
#  1. npm packages (Capacitor 2 Android library + capacitor-analytics, Cordova 7 framework) if not installed yet
#  2. each AAR -> target/aar/<group>_<artifact>_<version>/ ; its classes.jar (+ libs/*.jar) unzipped
#     into target/classes (test-only AARs: target/test-classes), so every class path has them
#  3. aapt, one run over app res + Capacitor res + every main AAR's res:
#     target/generated-sources/r (R.java for the app package and every library package)
#     and target/resources.ap_ (compiled resources + assets, loaded by Robolectric)
#     (assets: src/main/assets + Capacitor's native-bridge.js/cordova.js, as `npx cap copy` would add)
#  4. target/test-classes/com/android/tools/test_config.properties pointing Robolectric at them
set -euo pipefail; shopt -s inherit_errexit
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# Debian tools (as root on a fresh machine); aapt can't read android-all, so it links against framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
[ -d node_modules/@capacitor/android ] || npm ci --ignore-scripts --no-audit --no-fund

unpack() {  # $1 = list file, $2 = where the classes go
  local f d
  mkdir -p "$2"
  for f in $(tr ':' ' ' < "$1"); do
    d=$T/aar/$(awk -F/ '{print $(NF-3)"_"$(NF-2)"_"$(NF-1)}' <<< "$f")
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
      # newer AARs (lifecycle >= 2.3, savedstate >= 1.1, ...) write <id name=".."/>, which aapt 1 rejects
      [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    fi
    echo "$d"
  done
}
main_aars=$(unpack $T/aars-main.txt $T/classes)
unpack $T/aars-test.txt $T/test-classes > /dev/null

CAP=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res -S "$CAP/res")        # first -S wins on a clash
pkgs=(com.getcapacitor.android com.tordaria.ingosdk.android)  # Capacitor, and the SDK (its code imports com.tordaria.ingosdk.android.R)
for d in $main_aars; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# capacitor-analytics' res are left out on purpose: its only layout would replace Capacitor's
# bridge_layout_main with an old support-library CoordinatorLayout, and its code uses no R.

# what `npx cap copy` would add to assets/public: Capacitor's JS bridge and Cordova shim
A=$T/capacitor-assets/public; mkdir -p $A
cp node_modules/@capacitor/core/native-bridge.js node_modules/@capacitor/core/cordova.js $A/
echo "cordova.define('cordova/plugin_list', function(require, exports, module) { module.exports = []; module.exports.metadata = {}; });" > $A/cordova_plugins.js
assets=(-A $T/capacitor-assets); [ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS

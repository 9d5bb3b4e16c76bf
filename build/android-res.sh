#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copy-dependencies
# put the AARs in target/aar/main (compile scope) and target/aar/test (test scope).
#  1. explodes each AAR once; its classes.jar + libs/*.jar are unzipped into target/classes
#     (test-scope AARs into target/test-classes), so kotlinc, javac and surefire all see them;
#  2. Debian aapt: R.java for the app package, for every AAR's package and for EXTRA_PKGS,
#     plus the resource apk target/resources.ap_ that Robolectric loads (binary resources mode);
#  3. R2.java (= R.java renamed) for R2_PKGS, for ButterKnife-style @BindView(R2.id.x);
#  4. target/test-classes/com/android/tools/test_config.properties, which Robolectric reads.
# Needs: apt-get install aapt android-framework-res   (unzip and bash are in the base image)
# usage: android-res.sh <project.basedir> <app package>
set -euo pipefail
cd "$1"
APP_PKG=$2                                # must equal package= in the manifest
EXTRA_PKGS="com.zenrovel.lib.common:com.zenrovel.module.video:com.zenrovel.usercenter"
R2_PKGS="com.zenrovel.module.video com.zenrovel.usercenter"
MANIFEST=$PWD/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
GEN=$T/generated-sources/r

RES=(); PKGS=()
explode() {   # $1 dir of *.aar, $2 class output dir, $3 1 = also use its res/ and package
  local aar d j p
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" || [ $? -eq 1 ]; fi   # 1: a warning, e.g. an empty classes.jar
      done
    fi
    [ "$3" = 1 ] || continue
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then PKGS+=("$p"); fi
  done
}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"
explode "$T/aar/main" "$T/classes" 1
explode "$T/aar/test" "$T/test-classes" 0

ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
# -S: the first directory wins, so the app's res/ goes before the libraries'.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}"):$EXTRA_PKGS" \
  -F "$T/resources.ap_"

for p in $R2_PKGS; do
  d=$GEN/${p//.//}
  sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$MANIFEST
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOT

#!/usr/bin/env bash
# Prepares an Android source tree for a plain-Maven + Robolectric build.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied every AAR dependency to target/aars/<scope>/<groupId>.<artifactId>-<version>.aar.
#
#  1. unzips each AAR to target/aars-exploded/<scope>/<name>/
#  2. puts the AAR's classes.jar (and libs/*.jar) on the class path by unzipping them into
#     target/classes (compile/runtime/provided scope) or target/test-classes (test scope)
#  3. runs Debian's aapt over the app's res/ and every AAR's res/ to get R.java for the app
#     package and for every AAR package (--extra-packages), and a resources APK
#  4. writes com/android/tools/test_config.properties, which tells Robolectric where the
#     manifest, resources APK, assets and R package are (binary resources mode)
#
# Usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE
# Needs: apt-get install -y aapt android-framework-res unzip
# Inputs: BASEDIR/src/main/AndroidManifest.xml, src/main/res/, src/main/assets/ (optional).
# Library manifests are NOT merged: copy the <provider>/<activity> entries you need into yours.
set -euo pipefail

BASEDIR=$1
BUILD=$2
PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
STUB_RES=$BASEDIR/stubs/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v "$AAPT" >/dev/null 2>&1 || { echo "android-prep: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null 2>&1 || { echo "android-prep: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

EXPLODED=$BUILD/aars-exploded
GEN_SRC=$BUILD/generated-sources/r
GEN_TEST_RES=$BUILD/generated-test-resources/robolectric
ANDROID_OUT=$BUILD/android
ASSETS=$ANDROID_OUT/assets
APK=$ANDROID_OUT/resources.ap_

rm -rf "$EXPLODED" "$GEN_SRC" "$GEN_TEST_RES" "$ANDROID_OUT"
mkdir -p "$EXPLODED" "$GEN_SRC" "$GEN_TEST_RES/com/android/tools" "$ASSETS" \
         "$BUILD/classes" "$BUILD/test-classes"

# AARs are built by aapt2, which accepts a few things aapt (v1) rejects; rewrite them:
#  - <id name="x"/>                      -> <item type="id" name="x"/>
#  - <attr format="..." name="android:y"/> -> <attr name="android:y"/>  (no redefining framework attrs)
aapt1_compat() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  #  - forward references "@id/x" to ids declared later in the same layout -> "@+id/x"
  find "$1" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

res_args=()
pkgs=()
for scope in compile provided system runtime test; do
  [ -d "$BUILD/aars/$scope" ] || continue
  for aar in "$BUILD/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$scope/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"

    if [ "$scope" = test ]; then dest=$BUILD/test-classes; else dest=$BUILD/classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$dest"
    done

    # resources, assets and R packages of test-scope AARs (androidx.test) are not needed
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt1_compat "$dir/res"
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then
      cp -R "$dir/assets/." "$ASSETS/"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then
      pkgs+=("$p")
    fi
  done
done
for dir in "$APP_ASSETS" "$BASEDIR/stubs/assets"; do
  if [ -d "$dir" ]; then cp -R "$dir/." "$ASSETS/"; fi
done

# Every AAR package gets its own R class (same ids): library code reads androidx.appcompat.R etc.
extra_args=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

# -I: aapt can't read android-all; Debian's framework-res (API 29) gives the same public android:
#     ids, so resources that need newer android: attributes (android:lStar, API 31) fail to link.
# -S: the app's res/ and stubs/res first (the first -S that defines a resource wins), then every AAR's res/;
#     --auto-add-overlay lets the later ones add resources. --no-crunch: keep PNGs as they are.
"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" -S "$STUB_RES" "${res_args[@]}" \
  -A "$ASSETS" \
  -J "$GEN_SRC" \
  -F "$APK" \
  --custom-package "$PKG" \
  "${extra_args[@]}"

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$PKG
EOF

echo "android-prep: $(find "$BUILD/aars" -name '*.aar' | wc -l) AARs; R for $PKG and $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages; $APK"

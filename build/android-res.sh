#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# (compile+runtime ones to target/aar/main, test-only ones to target/aar/test).
# usage: android-res.sh <basedir> <builddir> <extra app R packages, colon separated> <framework-res.apk>
set -euo pipefail
BASE=$1 OUT=$2 APP_PKGS=$3 FRAMEWORK=$4

[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v aapt >/dev/null || { echo "missing aapt: apt-get install aapt" >&2; exit 1; }

GEN=$OUT/generated-sources/r
APK_DIR=$OUT/android
rm -rf "$GEN" "$APK_DIR" "$OUT/kotlin-classes" "$OUT/kotlin-test-classes"
mkdir -p "$GEN" "$APK_DIR" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# the staged compile list: every area's list in build/compile-list.d, one Ant pattern per line
cat "$BASE"/build/compile-list.d/*.txt > "$OUT/compile-list.txt"

# 0. unzip each AAR copied by maven-dependency-plugin into a folder of its own
for f in "$OUT"/aar/main/*.aar "$OUT"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}" classes.jar 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt 2>/dev/null || true
  # aapt (v1) fixes: it rejects <id name=".."/> (aapt2 syntax) and a format="" on an android: attr
  # used inside a declare-styleable ("Attribute android:alpha has already been defined")
  if [ -d "${f%.aar}/res" ]; then
    find "${f%.aar}/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    # ...and forward references to ids declared later in the same layout (aapt2 allows them)
    find "${f%.aar}/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
  fi
done

# 1. AAR classes onto the class paths: target/classes is on the compile and the test class path,
#    target/test-classes on the test one (Kotlin writes elsewhere, see -d in the pom)
unpack_classes() { # <aar dir root> <dest>
  local d j
  for d in "$1"/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_classes "$OUT/aar/main" "$OUT/classes"
[ -d "$OUT/aar/test" ] && unpack_classes "$OUT/aar/test" "$OUT/test-classes"

# 2. resource dirs (app first = highest priority) and the library packages that need an R class
RES=(-S "$BASE/src/main/res")
PKGS=$APP_PKGS
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")   # several -A are fine
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$pkg"
  fi
done

# 3. aapt: resource apk for Robolectric + R.java (final ids) for the manifest package and every extra package
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$PKGS" \
  --output-text-symbols "$APK_DIR" \
  -F "$APK_DIR/resources.ap_"

# 4. tell Robolectric where the manifest and the resource apk are (read from the test class path).
#    Robolectric 4.18.1 reads only android_merged_manifest, android_resource_apk, android_custom_package:
#    assets must be inside the apk (aapt -A above).
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK_DIR/resources.ap_
EOF
echo "android-res: $(echo "$PKGS" | tr ':' '\n' | wc -l) R packages, $(ls "$APK_DIR"/resources.ap_)"

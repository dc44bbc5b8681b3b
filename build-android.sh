#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the
# project directory).  Input: target/aars/*.aar (maven-dependency-plugin), target/tools/*.jar.
#  1. unpack every AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. "jetify" AARs built against the old support library (SmartRefreshLayout) with jarjar
#  3. aapt (v1, Debian) compiles src/main/res + every AAR's res/ against framework-res.apk
#     (API 29) into target/android/resources.ap_ and R.java files for the app package and for
#     every library package whose code reads its own R class
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail

T=${BUILD_DIR:-$PWD/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars
X=$T/aar                        # one folder per AAR
RES=$T/aar-res                  # copies of the AARs' res/, made digestible for aapt v1
GEN=$T/generated-sources/r      # R.java (added as a source root by build-helper)
CLS=$T/classes
OUT=$T/android
CFG=$T/generated-test-resources/robolectric/com/android/tools
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
ASSETS=$PWD/src/main/assets      # used if present, else an empty target/android/assets
# AARs compiled against android.support.* that must be rewritten to androidx.* (glob on name)
JETIFY_GLOB='refresh-*'

command -v aapt >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW (apt-get install android-framework-res)" >&2; exit 1; }

# AAR res/ folders are written for aapt2; rewrite the few constructs aapt v1 rejects
fix_res() {
  # values: <id name="x"/> -> <item type="id" name="x"/>; and a format="..." on an android:
  # attribute inside <declare-styleable> reads as a redefinition to aapt v1 ("already defined")
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  # layouts etc.: "@id/x" used above the "@+id/x" that declares it in the same file
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

# unpack a jar's entries (not META-INF/) into a class folder; unzip exits 11 when the exclude
# pattern matches nothing, which is fine
unjar() {
  local rc=0
  unzip -qq -o "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip of $1 failed ($rc)" >&2; exit 1; }
}

rm -rf "$X" "$RES" "$GEN" "$OUT" "$CFG" "$T/jetify"
mkdir -p "$X" "$RES" "$GEN" "$CLS" "$OUT" "$CFG" "$T/jetify"

res_args=()
for aar in "$AARS"/*.aar; do
  n=$(basename "$aar" .aar)
  d=$X/$n
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  # classes: straight into target/classes, except the ones to jetify
  jars=()
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  for j in "${jars[@]}"; do
    if [[ $n == $JETIFY_GLOB ]]; then
      cp "$j" "$T/jetify/$n-$(basename "$j")"
    else
      unjar "$j" "$CLS"
    fi
  done
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$RES/$n"
    fix_res "$RES/$n"
    res_args+=(-S "$RES/$n")
  fi
done

# R classes that library code references, found in the class files themselves
# (covers packages that differ from the manifest package, e.g. bugly's beta.tinker)
mapfile -t rpkgs < <(
  for j in "$X"/*/classes.jar "$X"/*/libs/*.jar; do [ -f "$j" ] && unzip -p "$j" '*.class' 2>/dev/null; done |
    LC_ALL=C grep -aoE '[a-z][a-z0-9_]*/([a-z0-9_]+/)*R\$[a-z]+' | sed 's#/R\$.*##' | tr / . | sort -u |
    grep -vx 'android')
extra=$(printf '%s\n' "${rpkgs[@]}" | sort -u | paste -sd: -)
extra="$extra:com.obvotra.glib"      # the glib module's own R (its adapters import it)

# test-only AARs (not in target/aars): classes into target/test-classes
mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do
  if [ ! -f "$aar" ] || [ -f "$AARS/$(basename "$aar")" ]; then continue; fi
  n=$(basename "$aar" .aar)
  mkdir -p "$X/test/$n"
  unzip -q -o "$aar" -d "$X/test/$n"
  if [ -f "$X/test/$n/classes.jar" ]; then unjar "$X/test/$n/classes.jar" "$T/test-classes"; fi
done

# 2. jetify
shopt -s nullglob
jet=("$T"/jetify/*.jar)
if [ ${#jet[@]} -gt 0 ]; then
  TOOLS_CP=$(printf '%s:' "$T"/tools/*.jar)
  for j in "${jet[@]}"; do
    java -cp "$TOOLS_CP" org.pantsbuild.jarjar.Main process jetify-rules.txt "$j" "$j.out"
    unjar "$j.out" "$CLS"
  done
fi

# 3. aapt: app resources first (the first -S wins), then the libraries
[ -d "$ASSETS" ] || { ASSETS=$OUT/assets; mkdir -p "$ASSETS"; }
app_res=()
[ -d "$APP_RES" ] && app_res=(-S "$APP_RES")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${app_res[@]}" "${res_args[@]}" -A "$ASSETS" \
  -I "$FW" --extra-packages "$extra" \
  -J "$GEN" -F "$OUT/resources.ap_" 2> >(grep -v 'iCCP: known incorrect sRGB profile' >&2)
cp "$MANIFEST" "$OUT/AndroidManifest.xml"

# 4. Robolectric binary-resources config (read from the test class path)
cat > "$CFG/test_config.properties" <<EOC
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$OUT/resources.ap_
EOC
echo "build-android.sh: $(ls "$AARS"/*.aar | wc -l) AARs, R classes for: ${extra//:/ }"

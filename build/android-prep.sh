#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase initialize) after maven-dependency-plugin has copied
# every AAR of the graph into target/aars/main (compile/runtime scope) and target/aars/test (test-only).
#  1. AAR classes.jar + libs/*.jar -> target/classes (main) / target/test-classes (test-only AARs)
#  2. AAR res/ (minus qualifier folders newer than the framework-res.apk we link against) -> aapt
#  3. aapt: app R.java + resources.ap_; per-library R.java generated from each AAR's R.txt
#  4. com/android/tools/test_config.properties for Robolectric (binary resources)
#  5. target/app-src: src/main/java less the files named in build/excluded.txt (links, not copies)
set -euo pipefail
BASE=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=${AAPT_MAX_API:-29}          # Debian's framework-res.apk is API 29
APP_MANIFEST=$BASE/src/main/AndroidManifest.xml
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "android-prep: '$tool' missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "android-prep: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

# target/classes is rebuilt from scratch on every build: kapt must see the AAR classes there but
# never the previous build's own classes (stale Dagger factories/components would not be regenerated).
OUT=$T/android; rm -rf "$OUT" "$T/generated-sources/r" "$T/classes" "$T/test-classes"; mkdir -p "$OUT/res" "$OUT/test-config/com/android/tools" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# Kotlin compiler plugins published for the embeddable compiler only (kotlinx.parcelize), made fit
# for kotlin-maven-plugin's plain compiler
for j in "$T"/kotlin-plugins/kotlin-parcelize-compiler-*.jar; do python3 "$BASE/build/unrelocate-jar.py" "$j" "$T/kotlin-plugins/parcelize.jar"; done

# --- app sources: every file of src/main/java but those that build/excluded.txt names
rm -rf "$T/app-src"; cp -rs "$BASE/src/main/java" "$T/app-src"
grep -v '^\s*#' "$BASE/build/excluded.txt" | sed 's/\s*#.*//' | while read -r f; do
  [ -n "$f" ] || continue
  [ -e "$T/app-src/$f" ] || [ -L "$T/app-src/$f" ] || { echo "android-prep: excluded.txt names $f, which is not under src/main/java" >&2; exit 1; }
  rm -f "$T/app-src/$f"
done

# --- 0. unpack the AARs copied by maven-dependency-plugin (its unpack goal has no 'aar' archiver)
for kind in main test; do
  for a in "$T"/aars/$kind/*.aar; do
    [ -f "$a" ] || continue
    d="$T/aars/$kind/$(basename "$a" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  done
done

# --- 1. classes --------------------------------------------------------------
extract() { # aar-dir dest
  local d=$1 dest=$2 name; name=$(basename "$d")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    rc=0; unzip -qo "$j" -d "$dest" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF' 'META-INF/*.version' 2>/dev/null || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "android-prep: unzip $j failed ($rc)" >&2; exit 1; }   # 11: an -x pattern matched nothing
    # .kotlin_module files from different AARs often share a name (e.g. library_release.kotlin_module);
    # keep them all, renamed, or Kotlin loses the top-level functions of all but one.
    for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null); do
      mkdir -p "$dest/META-INF"; unzip -p "$j" "$m" > "$dest/META-INF/aar-$name-$(basename "$j" .jar)-$(basename "$m")"
    done
  done
}
for d in "$T"/aars/main/*/; do extract "${d%/}" "$T/classes"; done
for d in "$T"/aars/test/*/; do [ -d "$d" ] && extract "${d%/}" "$T/test-classes"; done

# --- 2. resources of the AARs ------------------------------------------------
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$APP_MANIFEST")
SARGS=(); LIBS=()
for d in "$T"/aars/main/*/; do
  d=${d%/}; name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(pkg_of "$d/AndroidManifest.xml")
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then LIBS+=("$pkg=$d/R.txt"); fi
  [ -d "$d/res" ] || continue
  mkdir -p "$OUT/res/$name"
  for rd in "$d"/res/*/; do
    rd=${rd%/}; q=$(basename "$rd")
    v=$(echo "$q" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
    if [ -n "$v" ] && [ "$v" -gt "$MAX_API" ]; then continue; fi   # e.g. values-v31 uses android:lStar
    cp -r "$rd" "$OUT/res/$name/"
  done
  SARGS+=(-S "$OUT/res/$name")
done

aapt dump resources "$FW" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > "$OUT/framework-attrs.txt"
find "$OUT/res" -name '*.xml' | perl "$BASE/build/aapt1-compat.pl" "$OUT/framework-attrs.txt"

# --- 3. aapt -----------------------------------------------------------------
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
mkdir -p "$OUT/symbols"
# the project's own modules share the app's resources: each of their packages gets the app's R
EXTRA=$(grep -v '^\s*#' "$BASE/build/r-packages.txt" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$EXTRA" \
  -M "$APP_MANIFEST" -S "$BASE/src/main/res" "${SARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --output-text-symbols "$OUT/symbols" \
  -F "$OUT/resources.ap_"
# R classes of the libraries: only their own symbols (from their R.txt), with the app's ids
for l in "${LIBS[@]}"; do
  pkg=${l%%=*}; rtxt=${l#*=}
  [ "$pkg" = "$APP_PKG" ] && continue
  dir="$T/generated-sources/r/${pkg//.//}"; mkdir -p "$dir"
  [ -f "$dir/R.java" ] && continue
  awk -v pkg="$pkg" -f "$BASE/build/gen-lib-r.awk" "$OUT/symbols/R.txt" "$rtxt" > "$dir/R.java"
done

# --- 4. Robolectric ----------------------------------------------------------
cp "$APP_MANIFEST" "$OUT/AndroidManifest.xml"
mkdir -p "$OUT/assets"; [ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$OUT/assets/"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: ${#SARGS[@]} res args, ${#LIBS[@]} library R classes, package $APP_PKG"

#!/usr/bin/env bash
# Android part of the build, run by the pom at generate-sources:
# sources minus the excluded list, AAR classes and resources, aapt (R and the resource apk),
# the libraries' R classes, and the config Robolectric reads.
# Usage: android-prep.sh BASEDIR TARGET ANDROID_ALL_JAR EXCLUDED_LIST
set -euo pipefail
base=$1 target=$2 androidjar=$3 excluded=$4
tools=$base/tools

# 1. The sources that are in the build: trees of links to src/main/java and src/test/java, less the
# excluded list (its lines for tests start with test/).
rm -rf "$target/main-sources" "$target/test-sources"
python3 "$tools/sources.py" "$base/src/main/java" "$excluded" "$target/main-sources"
python3 "$tools/sources.py" "$base/src/test/java" "$excluded" "$target/test-sources" test/

# 2. Unpack each AAR once; its classes go where javac, kotlinc and surefire see them.
unpack() { # dir-of-aars classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dest=$target/aars/$name
    if [ ! -e "$dest/.done" ]; then
      rm -rf "$dest" && mkdir -p "$dest"
      unzip -q -o "$aar" -d "$dest"
      touch "$dest/.fresh" "$dest/.done"
    fi
    mkdir -p "$2"
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$2" -x META-INF/MANIFEST.MF module-info.class >/dev/null 2>&1
    done
  done
  return 0
}
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"

# 3. AAPT2-era resources rewritten for Debian's aapt 1 (only in newly unpacked AARs).
fresh=()
for f in "$target"/aars/*/.fresh; do [ -e "$f" ] && fresh+=("$(dirname "$f")"); done
if [ ${#fresh[@]} -gt 0 ]; then
  python3 "$tools/fixres.py" "${fresh[@]}"
  for d in "${fresh[@]}"; do rm -f "$d/.fresh"; done
fi

# 4. Framework resources newer than API 29 that the AARs name, with their SDK 35 ids.
python3 "$tools/fwextras.py" "$target" "$androidjar"

# 5. aapt: R for the app and the resource apk (with the AARs' assets) that Robolectric loads.
# The app's res first.
resdirs=(-S "$base/src/main/res")
for d in "$target"/aars/*/res; do [ -d "$d" ] && resdirs+=(-S "$d"); done
rm -rf "$target/assets" && mkdir -p "$target/assets"
for d in "$target"/aars/*/assets "$base/src/main/assets"; do [ -d "$d" ] && cp -r "$d/." "$target/assets/"; done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -I "$target/android-extras/android-extras.apk" \
  "${resdirs[@]}" -A "$target/assets" \
  --output-text-symbols "$target" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  2> >(grep -v -e 'inconsistent' -e 'Package not found for resource' -e 'ResourceType W' >&2)

# 6. Each library's R, with its own symbols and the app's values.
python3 "$tools/libr.py" "$target/R.txt" "$target/generated-sources/r" "$target"/aars/*

# 7. What Robolectric reads to find the manifest and resources.
mkdir -p "$target/generated-test-resources/com/android/tools"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zentero.player
EOF

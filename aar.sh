#!/usr/bin/env bash
# Build step (Maven's initialize phase): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes in target/classes, and runs aapt once over the app's and the AARs' resources.
# aapt writes R for the app, for the SDK's and shinfone's packages and for each AAR's package, and
# the resource package (.ap_) that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
packages=(tech.caldania.sdk com.brivirix.letter.shinfone)
for aar in "$T"/aar/*.aar; do
  dir=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"

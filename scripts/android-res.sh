#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and builds R and the resource APK with Debian's aapt, after three mechanical
# fixes that aapt 1 needs on the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar-unpacked target/generated-sources/r
mkdir -p target/aar-unpacked target/classes target/generated-sources/r
sources=()
packages=()
for aar in target/aar/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  packages+=("$(grep -o 'package="[^"]*"' "$dir"/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  if [ -d "$dir"/res ]; then
    find "$dir"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/(name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/format="[^"]*"[[:space:]]+(name="android:)/\1/g' {} +
    find "$dir"/res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    sources+=(-S "$dir"/res)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_

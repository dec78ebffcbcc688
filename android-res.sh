#!/bin/bash
# Run by Maven (generate-sources) with the ':'-separated list of all resolved AAR files.
#  - unzips every AAR's classes.jar (+ libs/*.jar) into target/classes (on the compile and test class path)
#  - links app + AAR res/ with aapt v1 into target/resources.ap_, with R.java for the app and for every
#    library package in target/generated-sources/r
#  - writes Robolectric's com/android/tools/test_config.properties
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FW ] ||
  { echo "missing tools: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
M=001_com/src/main
RES=(-S $M/res)   # the first -S wins on conflicts: app first, then AARs in Maven's order
PKGS=()
IFS=: read -ra AARS <<< "$1"
for aar in "${AARS[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the <id name="x"/> short form that newer AARs use
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id \(name="[^"]*"\) */>#<item type="id" \1/>#g' {} +
    RES+=(-S "$d/res")
  fi
  PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if [ -n "$PKG" ]; then PKGS+=("$PKG"); fi
done
ASSETS=(); if [ -d $M/assets ]; then ASSETS=(-A $M/assets); fi
aapt package -f -m --auto-add-overlay -M $M/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

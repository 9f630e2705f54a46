#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project basedir).
set -e
T=${1:-target}; RES=""; PKGS=":com.app.media.moneitizing"
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
for f in $T/aar-files/test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -q -o "$f" -d "$d"
  # classes.jar (+ libs/*.jar) of compile/runtime AARs -> target/classes, of test-only AARs -> target/test-classes
  out=$T/test-classes; [ -f "$T/aar-files/main/$n.aar" ] && out=$T/classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ "$out" = $T/classes ] || continue
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  # generate an R class for every library package whose classes use one
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$p" | tr . /)/R\\$"; then PKGS="$PKGS:$p"; fi
done
# aapt2-only syntax in AAR resources -> aapt v1 syntax
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find $T/aar -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_

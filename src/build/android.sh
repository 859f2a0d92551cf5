#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): no Android SDK exists here, so this
# unpacks the Android libraries (AARs) that maven-dependency-plugin copied to target/aar, puts their
# classes into target/classes, and makes R.java (for the app and every library package) and the
# resource apk that Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aar/*.aar; do
  dir="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  # META-INF/*.kotlin_module stays: Kotlin needs it to see the libraries' extension functions.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
# Resources for Android 11 and later name framework resources newer than Debian's framework-res.
find "$T/aar-x" -path '*/res/*' -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
# aapt 1 rejects some syntax of recent library resources: rewrite it.
find "$T/aar-x" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's|<id name=("[^"]*")/>|<item type="id" name=\1/>|g' \
  -e 's|(<attr name="android:[A-Za-z]+") format="[^"]*"|\1|g' \
  -e 's|<attr format="[^"]*" (name="android:[A-Za-z]+")|<attr \1|g' \
  -e 's|"@id/|"@+id/|g' \
  -e 's|<dimen name=("[^"]*")>([0-9.]+%)</dimen>|<item name=\1 type="dimen">\2</item>|g'
# android:lStar (API 31) is not in Debian's framework-res: it is left out for aapt and put back,
# at its real id, into the one styleable that androidx.core reads it from.
sed -i '/<attr name="android:lStar"\/>/d' "$T"/aar-x/core-*/res/values/values.xml
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.ixveza.teosmobile' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.apk"
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 python3 src/build/lstar.py

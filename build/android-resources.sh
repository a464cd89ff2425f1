#!/usr/bin/env bash
# Makes the support library's AARs usable without the Android Gradle plugin: unpacks each one
# (copied by maven-dependency-plugin into <target>/aars), puts its classes into <target>/classes,
# runs aapt once over the app's and the AARs' resources to make every R class and the resource
# apk, and points Robolectric at that apk and the manifest. The classes of Robolectric's own AARs
# (in <target>/test-aars) go into <target>/test-classes.
# Usage: android-resources.sh <target folder>
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$root/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
for aar in "$target"/test-aars/*.aar; do # Robolectric's own AARs: their classes serve the tests
  (cd "$target/test-classes" && jar xf "$aar" classes.jar && jar xf classes.jar && rm classes.jar)
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/aapt" \
  -F "$target/resources.apk" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.apk" \
  "$root/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"

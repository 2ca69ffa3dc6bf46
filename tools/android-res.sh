#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ fixed for Debian's aapt v1),
# compiles the app's and the libraries' resources into one table and writes R for every package.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$f" -d "$dir"
    out=$target/classes
    case $name in monitor-*) out=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.version' 'META-INF/MANIFEST.MF' -d "$out"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res-fixed"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$root/tools/fix-res.py" "$fw" "$aars"
app_packages=com.sytaza.feature.android_tv:app.feature.androidtv:app.feature.tv:app.launcher.res:app.resources.common:app.resources.tv:app.ui.res:browser.resources.tv:browser.tv.resources:tv.common.res
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --max-res-version 30 \
  -M "$root/src/main/AndroidManifest.xml" -I "$fw" -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$app_packages:$extra" -J "$target/generated-sources/r" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.sytaza.feature.android_tv
PROPS

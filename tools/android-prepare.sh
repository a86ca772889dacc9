#!/usr/bin/env bash
# Maven's generate-sources step: puts the classes of the AARs that maven-dependency-plugin copied
# to $T/aar on the class path (target/classes), makes R with Debian's aapt from src/main/res and the
# support libraries' res, and writes the test_config.properties through which Robolectric finds the
# resource apk and the manifest.
set -euo pipefail
T=${1:-target}
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r" "$T/android-test/com/android/tools"
res=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [[ ! -d $dir ]]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes"
    done
  fi
  # androidx resources clash with support 28's attributes: only android.support.* res is merged.
  if [[ $name == com.android.support.* && -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/android-test/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=org.rentario.sdfyouth
PROPS

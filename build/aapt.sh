#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go to target/classes, those of test AARs to
# target/test-aar-classes), compiles the Android
# resources with Debian's aapt into R and a resources package, and writes the
# test_config.properties through which Robolectric loads that package.
set -euo pipefail
base=$1
out=$2
aars=$out/aar
gen=$out/generated-sources/r
mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$out"/aar-test/*.aar; do
    [ -e "$aar" ] && [ ! -e "$aars/$(basename "$aar")" ] || continue
    unzip -p "$aar" classes.jar > "$out/test-aar.jar"
    unzip -qo "$out/test-aar.jar" -d "$out/test-aar-classes"
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$out/resources.ap_" "${extra[@]}"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.solsavio.jltx
CONFIG

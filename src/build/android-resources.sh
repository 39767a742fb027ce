#!/usr/bin/env bash
# The Android part of the build that Maven has no plugin for here: puts the classes of the AARs that
# maven-dependency-plugin copied to target/aars on the class path, compiles src/main/res with Debian's aapt
# into R (the app's and each AAR's) and a resource package, and writes Robolectric's test config.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/../.." && pwd)
gen=$target/generated-sources/r
work=$target/aar
manifest=$root/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$gen" "$work" "$target/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$target"/aars/*.aar; do
    d=$work/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -A "$root/src/main/assets" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$root/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
PROPS

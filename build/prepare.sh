#!/usr/bin/env bash
# Runs before the compile: unpacks each .aar that Maven copied to target/aar-files (classes into
# target/classes, resources beside), builds the word database res/raw/ptwords from
# src/main/db/ptwords.sql, and lets aapt make R.java and the resource package that Robolectric
# loads (see com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/gen-res" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/gen-res/raw" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

aapt_args=()
packages=()
for entry in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$entry" .aar)"
    unzip -q -o "$entry" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$package")
    [ -d "$dir/res" ] && aapt_args+=(-S "$dir/res")
done

rm -f "$target/ptwords"
sqlite3 "$target/ptwords" < src/main/db/ptwords.sql
(cd "$target" && zip -q -X gen-res/raw/ptwords.zip ptwords)

aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$target/gen-res" "${aapt_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/portuguesvocabulary.ap_" \
    --extra-packages "$(IFS=':'; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/portuguesvocabulary.ap_
android_custom_package=com.bratedex.app.vn.portuguesvocabulary
PROPS

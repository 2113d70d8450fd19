#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths and links every resource with Debian's aapt into
# target/resources.ap_ and the R classes under target/generated-sources/r.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes"
res=()
paquetes=()
for tipo in main test; do
    clases=$target/classes
    [ "$tipo" = test ] && clases=$target/test-classes
    for aar in "$target/aars/$tipo"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aars/unpacked/$tipo/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$clases" && jar xf "$dir/classes.jar")
        rm -rf "$clases/META-INF"
        [ "$tipo" = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$target/resources.ap_"

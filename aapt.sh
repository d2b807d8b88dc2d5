#!/usr/bin/env bash
# Resource step: unpacks the AARs that Maven copied to target/aars, puts their classes on the
# class path and compiles the app's and the libraries' res with Debian's aapt into
# target/resources.ap_ and the R classes under target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
T=target
rm -rf $T/aars/unpacked $T/generated-sources/aapt
mkdir -p $T/aars/unpacked $T/classes $T/test-classes $T/generated-sources/aapt
res_args=() packages=()
unpack() { # $1: aar, $2: folder its classes go to
    local d=$T/aars/unpacked/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$2" >/dev/null
    done
    if [ -d "$d/res" ] && [ "$2" = $T/classes ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ] && [ "$2" = $T/classes ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do
    [ -f "$aar" ] && [ ! -f $T/aars/main/"$(basename "$aar")" ] && unpack "$aar" $T/test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/resources.ap_

#!/bin/sh
# Run by Maven (pom.xml) in generate-sources: unpacks the AARs that
# copy-dependencies left in target/aar, puts their classes on the class paths
# (target/classes, and target/test-classes for the test ones) and makes R and
# the resource apk with Debian's aapt; Robolectric finds them through
# test_config.properties.
set -e
cd target
rm -rf aar/x
mkdir -p aar/x generated-sources/r classes test-classes/com/android/tools
res=""
packages=""
for aar in aar/*/*.aar; do
    x=aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    out=classes
    case "$aar" in aar/test/*) out=test-classes ;; esac
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$out" = classes ] && [ -d "$x/res" ]; then
        res="$res -S $x/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "${packages#:}"
cat > test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/aar/assets
android_custom_package=com.sellaren.amazingbodyfacts
PROPERTIES

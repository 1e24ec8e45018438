#!/bin/sh
# Puts the AARs' classes into target/classes, then has Debian's aapt build R.java (for the app
# and each library package) and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r
res="-S src/main/res"
pkgs=""
for file in $T/aar/*.aar; do
    aar=${file%.aar}
    rm -rf $aar && unzip -qo $file -d $aar
    for jar in $aar/classes.jar $aar/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d $aar/res ]; then
        # aapt reads ids only in the <item type="id"> form
        find $aar/res -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res="$res -S $aar/res"
    fi
    pkg=$(tr '\n' ' ' < $aar/AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    pkgs="$pkgs${pkgs:+:}$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
    -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ -A src/main/assets
# tells Robolectric where the manifest and the resource package are
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.app.go.player\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties

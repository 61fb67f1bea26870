#!/bin/bash
# Build step (run by Maven): unpacks every AAR that Maven copied to target/aars and puts their
# classes into target/classes, then links the app's res with the AARs' res and assets by Debian's
# aapt into R.java (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -e
target="$1"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for file in "$target"/aars/*.aar; do
    aar="${file%.aar}/"
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    [ -d "$aar"res ] && res+=(-S "$aar"res)
    [ -d "$aar"assets ] && res+=(-A "$aar"assets)
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$package" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, with ${project.build.directory} as $1.
# Unzips the AARs that maven-dependency-plugin copied to $1/aar/{main,test}, puts their classes
# into $1/classes (main) or $1/test-classes (test-only, e.g. androidx.test:monitor), then has aapt
# write R.java for the app and every main AAR package with resources, and the resource APK
# that Robolectric loads.
set -euo pipefail
shopt -s nullglob
T=$1
res=(-S src/main/res)
pkgs=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T/aar/$scope"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$out"; done
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
mkdir -p "$T/generated-sources/aapt" "$T/aapt"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/aapt" \
  -F "$T/aapt/resources.ap_"

#!/usr/bin/env bash
# Run by the build (generate-sources): puts the AARs' classes on the class path, links all resources with
# Debian's aapt 1 into R.java and a resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
t=${1:-target}
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/assets
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
  if [ -d "$d/res" ]; then
    # aapt 1 reads neither <id/> tags nor a format on an android: attribute
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # nor an @id that a later line of the same layout declares
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $t/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.belmevo.brpro
P
# The pom's exclude of the first commit's androidx/swiperefreshlayout/R.java also hides aapt's copy of it
# from the compiler, so that generated copy is compiled here.
javac -nowarn -d $t/classes $t/generated-sources/r/androidx/swiperefreshlayout/R.java

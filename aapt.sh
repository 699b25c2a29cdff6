#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their jars go on the class path, their res/ to aapt,
# which writes R (compiled here) and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
res=() pkgs=com.drameno.page_chaofandati:com.obraren.game.web
for a in aar/*.aar; do
  d=lib/$(basename "$a" .aar) out=classes
  case $a in aar/monitor-* | aar/espresso-*) out=test-classes ;; esac
  rm -rf "$d" && mkdir -p "$d" "$out" && (cd "$d" && jar xf "../../$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "../$j"); done
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
  find "$d/res" -path '*/layout*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res") pkgs+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml")
done
rm -rf gen && mkdir gen
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.apk" "$PWD/../src/main/assets" > test-classes/com/android/tools/test_config.properties

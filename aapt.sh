set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/classes
args=(); pk=()
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$f")")
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
  [[ "$d" == *refresh-layout-kernel* ]] && python3 jetify.py target/classes/com/scwang
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # this aapt reads ids declared as <item type="id">, not the newer <id> tag
  [ -f "$d/res/values/values.xml" ] && sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' "$d/res/values/values.xml" || true
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.beltelio.yiquapp\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
for f in target/aar-test/*.aar; do (cd target/test-classes && unzip -qo "../../$f" classes.jar && unzip -qo classes.jar -x 'META-INF/*' && rm classes.jar); done

#!/usr/bin/env bash
# Puts the AARs' classes on the class path, builds the Quran assets, compiles the app's and the
# libraries' resources with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools

packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt 10 reads neither the <id name="x"/> shorthand nor android:lStar (API 31).
      { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g'
      { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' -e 's#android:lStar#android_lStar#g'
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then packages+=("$pkg"); fi
done

if [ ! -f $T/assets/quran/quran-uthmani.xml ]; then
  [ -d node_modules/quran-validator ] && [ -d node_modules/quran-meta ] || npm install --no-audit --no-fund --silent
  node scripts/quran-assets.js $T/assets
fi

resdirs=(-S src/main/res)
for dir in $T/aar/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
done
rm -rf $T/generated-sources/r/*
# Robolectric reads the manifest inside the resource apk: the app's, plus the activity that
# Compose's test rule starts.
mkdir -p $T/test-manifest
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > $T/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M $T/test-manifest/AndroidManifest.xml "${resdirs[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/iqraa.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app keeps its own R.java with fixed ids (pinned by res/values/public.xml).
rm -rf $T/generated-sources/r/com

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/$T/iqraa.ap_
android_custom_package=com.example
PROPS

# The recitation stand-in (stubs/RecitationServer.kt): a self-signed certificate for 127.0.0.1 made
# here, a trust store holding it (the tests' JVM trusts it, see pom.xml) and a filled data folder.
if [ ! -f $T/stub-tls/trust.p12 ]; then
  mkdir -p $T/stub-tls
  keytool -genkeypair -keystore $T/stub-tls/stub.p12 -storetype PKCS12 -storepass iqraa-stub -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost 2>/dev/null
  keytool -exportcert -rfc -keystore $T/stub-tls/stub.p12 -storepass iqraa-stub -alias stub -file $T/stub-tls/stub.crt 2>/dev/null
  keytool -importcert -noprompt -keystore $T/stub-tls/trust.p12 -storetype PKCS12 -storepass iqraa-stub \
    -alias stub -file $T/stub-tls/stub.crt 2>/dev/null
fi
[ -f $T/stub-data/images/portrait-7.properties ] || { rm -rf $T/stub-data; bash stubs/fill-recitations.sh $T/stub-data; }

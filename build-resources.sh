#!/usr/bin/env bash
# Maven's resource step: unpacks the AARs, links the app's resources with Debian's aapt2, compiles
# the R classes, tells Robolectric where the app is, and makes the web server stand-in's certificate.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/gen"
mkdir -p "$T/aar" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
libs=() packages=()
unpack() { # <aar> <classes dir>
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.{SF,RSA,DSA}
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$d.zip"
    libs+=(-R "$d.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done
aapt2 compile --dir src/main/res -o "$T/aar/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${libs[@]}" "$T/aar/app.zip" -A src/main/assets --java "$T/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name '*.java')
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.quarilor.spirityogaandroid
EOF
# The studio's web server stand-in answers as www.lotusstudio.example on this machine.
echo "127.0.0.1 www.lotusstudio.example" > "$T/hosts"
if [ ! -f "$T/trust.p12" ]; then
  keytool -genkeypair -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -alias server -keyalg RSA \
    -dname CN=www.lotusstudio.example -ext SAN=dns:www.lotusstudio.example -validity 3650
  keytool -exportcert -keystore "$T/server.p12" -storepass changeit -alias server -file "$T/server.crt"
  keytool -importcert -noprompt -keystore "$T/trust.p12" -storetype PKCS12 -storepass changeit -alias server -file "$T/server.crt"
fi

#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths, makes R and the resource apk with Debian's aapt, tells
# Robolectric where that apk is, and makes the TLS files that point backend.example at this machine.
set -euo pipefail
framework="$1"
target="$PWD/target"
work="$target/aars/unpacked"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dest="$work/$name"
    [ -d "$dest" ] && continue   # a main AAR is also in the test folder
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    out="$target/classes"
    [ "$scope" = test ] && out="$target/test-classes"
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'module-info.class' 'META-INF/*' -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
      # aapt 1 does not know the <id name="x"/> shorthand
      find "$dest/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dest/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -n 1)
      [ "$pkg" != androidx.lifecycle.process ] && packages+=("$pkg")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.utilities.allinonecalc
PROPS

tls="$target/tls"
if [ ! -f "$tls/trust.p12" ]; then
  mkdir -p "$tls"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend.example" \
    -ext "SAN=dns:backend.example" -storetype PKCS12 -keystore "$tls/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias backend -keystore "$tls/server.p12" -storepass changeit -file "$tls/backend.pem"
  keytool -importcert -noprompt -alias backend -file "$tls/backend.pem" -storetype PKCS12 \
    -keystore "$tls/trust.p12" -storepass changeit
  printf '127.0.0.1 localhost\n127.0.0.1 backend.example\n' > "$tls/hosts"
fi

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into target/classes or
# target/test-classes), mends the resource forms that aapt v1 can't read, and runs aapt to
# make R and target/resources.ap_ (read by Robolectric). Argument: framework-res.apk.
set -euo pipefail
FRAMEWORK="$1"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"
RES_ARGS=()
ASSET_ARGS=()
PKGS=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # The test folder holds the main AARs too; only the test-only ones are unpacked there.
    [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    d="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then
      for f in "$d"/res/values*/*.xml; do
        [ -e "$f" ] || continue
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' "$f"
      done
      RES_ARGS+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
[ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets "${ASSET_ARGS[@]}")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Build step (Maven generate-sources): explodes the AAR dependencies onto the class paths and runs Debian's aapt,
# which makes R for the app and for every package that reads its own R, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
RES_ARGS=()
PKGS=(com.ixrotia.auth.library com.ixrotia.did.library.corp m.client.push.library com.fenmezo.alink)
explode() { # aar-file classes-dir
  local a=$1 out=$2 n; n=$(basename "$a" .aar); local x=$T/aar-x/$n
  if [ ! -d "$x" ]; then
    mkdir -p "$x"; unzip -q -o "$a" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$x/res" ]; then # aapt 1 reads neither <id name=""/> in values, nor attributes newer than API 29, nor a
      # layout's @id/ to an id made further down
      find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$x/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      find "$x/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g; /<attr name="android:lStar"/d; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    fi
  fi
  if [ -d "$x/res" ] && [ "$out" = "$T/classes" ]; then RES_ARGS+=(-S "$x/res"); fi
  local p; p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$out" = "$T/classes" ] && [ -d "$x/res" ]; then PKGS+=("$p"); fi
}
for a in $T/aars/main/*.aar; do explode "$a" $T/classes; done
for a in $T/aars/test/*.aar; do [ -f "$a" ] && explode "$a" $T/test-classes; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res -A src/main/assets "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA"
# androidx.core reads ColorStateListItem_android_lStar, which aapt 1 can't make: alias it
for r in $(grep -l 'int\[\] ColorStateListItem' -r $T/generated-sources/r); do
  grep -q 'ColorStateListItem_android_lStar' "$r" || \
    sed -i -E 's#(public static (final )?int ColorStateListItem_lStar *= *[^;]+;)#\1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;#' "$r"
done
# The compile-exclusion list drops the hand-written R files by path, which drops generated R files at the same path
# too: keep those under another folder (javac takes the package from the file's text).
for d in kr/go/tornelin/seoulwallet m/client/push/library; do
  mkdir -p "$T/generated-sources/r/_${d//\//_}" && mv -f "$T/generated-sources/r/$d/R.java" "$T/generated-sources/r/_${d//\//_}/R.java"
done

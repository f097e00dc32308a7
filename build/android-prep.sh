#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (unzipped into target/classes), runs aapt to link the app's and the libraries'
# resources (R.java for the app package and for every library package, resources.ap_), and writes
# com/android/tools/test_config.properties for Robolectric. It also copies src/main/java to target/src-build,
# less the files listed in build/excluded-sources.txt (the copies kept out of the build).
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; APP_PACKAGE="$3"; FRAMEWORK_RES="$4"
AARS="$TARGET/aars"; UNPACKED="$TARGET/aar"; CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"; TESTCFG="$TARGET/test-classes/com/android/tools"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }
STAGED="$TARGET/res-app"

SRC_BUILD="$TARGET/src-build"; rm -rf "$SRC_BUILD"; cp -r "$BASEDIR/src/main/java" "$SRC_BUILD"
APP_SRC="$SRC_BUILD/${APP_PACKAGE//.//}"; excluded=0
while IFS= read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"; [ -n "$line" ] || continue
  if [ -e "$APP_SRC/$line" ]; then rm -rf "$APP_SRC/$line"; excluded=$((excluded + 1))
  else echo "android-prep: excluded source not found: $line" >&2; exit 1; fi
done < "$BASEDIR/build/excluded-sources.txt"
echo "android-prep: $excluded entries of build/excluded-sources.txt left out of the build"
rm -rf "$UNPACKED" "$GEN" "$STAGED"; mkdir -p "$UNPACKED" "$CLASSES" "$GEN" "$TESTCFG"

# aapt (v1) has no "navigation" resource type: stage the app's res, move navigation/*.xml to xml/,
# point @navigation/ references at @xml/, and add an R.navigation alias class after linking.
cp -r "$BASEDIR/src/main/res" "$STAGED"
nav_names=()
if [ -d "$STAGED/navigation" ]; then
  mkdir -p "$STAGED/xml"
  for f in "$STAGED"/navigation/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$STAGED/xml/"; done
  rmdir "$STAGED/navigation"
  { grep -rl '@navigation/' "$STAGED" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi

# aapt (v1) needs "@+id/" for an id first used before it is declared; aapt2 does not
fix_forward_ids() { find "$1" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +; }
fix_forward_ids "$STAGED"

# unzip a jar's classes (not its MANIFEST.MF; unzip exits 11 when there is none to exclude)
unzip_classes() { unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]; }

res_args=(); packages=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir="$UNPACKED/$name"
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip_classes "$jar" "$CLASSES"; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only syntax that aapt (v1) rejects: <id name=".."/>, and a format on a framework attr
    find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
      s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
      s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;' {} +
    fix_forward_ids "$dir/res"
    res_args+=(-S "$dir/res")
  fi
done
# test-only AARs (androidx.test:monitor ...): classes only, onto the test class path
for aar in "$TARGET"/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  dir="$UNPACKED/test-$(basename "$aar" .aar)"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip_classes "$dir/classes.jar" "$TARGET/test-classes"; fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$STAGED" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"

if [ ${#nav_names[@]} -gt 0 ]; then
  rjava="$GEN/${APP_PACKAGE//.//}/R.java"
  { echo "    public static final class navigation {"
    for n in "${nav_names[@]}"; do
      sed -n "/public static final class xml /,/}/s/.*public static final int $n=\(0x[0-9a-f]*\);.*/        public static final int $n=\1;/p" "$rjava"
    done
    echo "    }"; echo "}"; } > "$TARGET/r-navigation.txt"
  sed -i '$ d' "$rjava"   # drop the closing brace of class R
  cat "$TARGET/r-navigation.txt" >> "$rjava"
fi

cat > "$TESTCFG/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: $(ls "$AARS" | wc -l) AARs, R for $APP_PACKAGE and $(echo "$extra" | tr ':' '\n' | wc -l) library packages"

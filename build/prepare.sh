#!/usr/bin/env bash
# Android steps Maven has no plugin for here: puts each AAR's classes on the class paths, compiles
# the app's and every AAR's resources with Debian's aapt into R classes and the resource file that
# Robolectric reads, and builds the libsodium JNI stand-in (stubs/jni).
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/native"

unpack() { # aar, classes dir
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# aapt 1 can't read aapt2's <id name="..."/> shorthand in values files.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +

# Nor a format on a platform attribute in a styleable, nor a forward @id/ reference in a layout.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$T/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +

# Resource directories: the app first, then the libraries, dependents before their dependencies
# (with --auto-add-overlay the first definition wins).
ORDER="material navigation-ui navigation-fragment navigation-runtime navigation-common appcompat appcompat-resources
constraintlayout coordinatorlayout skeletonlayout codeinputview recyclerview-animators viewpager2 recyclerview
fragment activity cardview transition"
RES=(-S "$ROOT/src/main/res")
PKGS=()
declare -A seen
add() {
  local d=$1
  [ -n "${seen[$d]:-}" ] && return 0
  seen[$d]=1
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for n in $ORDER; do
  for d in "$T"/aar/$n-[0-9]*; do [ -d "$d" ] && add "$d"; done
done
for d in "$T"/aar/*; do add "$d"; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_" "${RES[@]}" --extra-packages "$EXTRA"

JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$ROOT/stubs/jni/sodiumjni.c" \
  -o "$T/native/libsodiumjni.so" -lsodium

# The server stand-in (stubs/server) is a program of its own, run in its own JVM.
rm -rf "$T/server-classes" && mkdir -p "$T/server-classes"
javac -nowarn -d "$T/server-classes" -cp "$T/server-lib/*" $(find "$ROOT/stubs/server/src" -name '*.java')


mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.brisadex.westburger
PROPS

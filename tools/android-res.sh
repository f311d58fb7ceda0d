#!/usr/bin/env bash
# Runs in generate-sources (called by exec-maven-plugin).
#  1. unzips the AARs copied by maven-dependency-plugin (target/aar/{main,test}/<g>.<a>.aar)
#     and puts their classes on the class path:
#       target/aar/main/<g>.<a>/classes.jar (+ libs/*.jar) -> target/classes
#       target/aar/test/<g>.<a>/classes.jar (+ libs/*.jar) -> target/test-classes
#  2. runs Debian's aapt once to make R.java for the app package plus the R classes of
#     every AAR that has resources (--extra-packages), and the resource apk Robolectric loads.
# Usage: android-res.sh <basedir> <builddir>
set -euo pipefail
BASE=$1
T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract_classes() { # <aar dir root> <dest>
  local root=$1 dest=$2 a d j
  mkdir -p "$dest"
  [ -d "$root" ] || return 0
  for a in "$root"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$a")
  done
  for d in "$root"/*/; do
    d=${d%/}
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$dest" && jar xf "$j"); fi
    done
  done
}
extract_classes "$T/aar/main" "$T/classes"
extract_classes "$T/aar/test" "$T/test-classes"
# androidx.test:monitor 1.7+ ships Kotlin-2 module metadata that the Kotlin 1.7 compiler cannot parse
# (InvalidProtocolBufferException in test-compile); nothing compiles against it, so drop it.
rm -f "$T"/test-classes/META-INF/*.kotlin_module

RES=(-S "$BASE/src/main/res")
# the permission library imports its own R (com.elleto.chuxing.permission.ex.R) made from the same res
PKGS=(com.elleto.chuxing.permission.ex)
for d in "$T"/aar/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

GEN=$T/generated-sources/r
OUT=$T/android
rm -rf "$GEN" && mkdir -p "$GEN" "$OUT"
EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" -F "$OUT/resources.ap_" "${EXTRA[@]}"

#!/bin/bash
# Generate R.java (app + every AAR package) and resources.ap_ with Debian's aapt v1.
# usage: aapt-r.sh <basedir> <builddir>   (AARs already unpacked to <builddir>/aars/<artifact>/)
set -euo pipefail
BASE=$1; T=$2
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$T"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    n=$T/aar-res/$(basename "$d")
    python3 "$BASE/build/normalize-res.py" "$d/res" "$n"   # aapt2-only syntax -> aapt v1
    args+=(-S "$n")
  fi
  # every AAR with resources (or an R.txt) gets its own R class in its manifest package
  if [ -f "$d/AndroidManifest.xml" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "ru.galtavan.android" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "aapt: ${#args[@]} res args, extra packages: $extra" >&2
mkdir -p "$T/assets"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${args[@]}" \
  -A "$T/assets" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"

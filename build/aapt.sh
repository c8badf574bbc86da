#!/usr/bin/env bash
# Unpacks each AAR: its classes go to target/classes, its resources (androidx only) to aapt,
# which writes R for this library and for every AAR package, and the resource apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
alvo=target
mkdir -p "$alvo/classes" "$alvo/generated-sources/r" "$alvo/aar-x"
recursos=()
pacotes=()
for aar in "$alvo"/aar/*.aar "$alvo"/aar-support/*.aar; do
  [ -f "$aar" ] || continue
  dir="$alvo/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$alvo/classes"
  done
  pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pacote" ] && pacotes+=("$pacote")
  case "$aar" in
    "$alvo"/aar/*) [ -d "$dir/res" ] && recursos+=(-S "$dir/res") ;;
  esac
done
extras=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$alvo/generated-sources/r" \
  --extra-packages "$extras" -F "$alvo/resources.ap_"

#!/usr/bin/env bash
# Unpacks the support AARs (classes into the class output, res to aapt) and has aapt make R and the apk.
# Usage: android-res.sh <aar dir> <generated R dir> <classes dir> <apk>
set -euo pipefail
aars=$1 gen=$2 classes=$3 apk=$4
mkdir -p "$gen" "$classes"
overlay=() packages=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    overlay+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${overlay[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${extra[@]}" -F "$apk"

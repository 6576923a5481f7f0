#!/usr/bin/env bash
# Maven's step for what an Android build tool would do: unpacks the AARs that Maven copied into
# $1/main and $1/test (those of the tests alone), unzips their classes into target/classes (main) and $1/test-classes (tests),
# and runs Debian's aapt over the app's and the main AARs' resources: R.java for the app and each
# library package into $2, the resource apk that Robolectric loads into $4/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
aars=$1 rdir=$2 framework=$3 target=$4
res=() pkgs=()
for scope in main test; do
  out=$target/classes
  [ $scope = test ] && out=$aars/test-classes
  mkdir -p "$out"
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$aars/main/$(basename "$aar")" ] && continue
    dir=$aars/$scope/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$rdir" -F "$target/resources.ap_"

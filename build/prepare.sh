#!/usr/bin/env bash
# Called by antrun in generate-sources: unpacks every AAR, puts its classes on the class paths, runs aapt.
#   prepare.sh <target dir> <app package> <extra R packages, ':'-joined>
set -euo pipefail
target=$1 app=$2 extra=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: unpack each once, its classes.jar and libs/*.jar into target/classes (test AARs into test-classes).
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$scope/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt v1 reads no <id name="x"/> shorthand in values.
      [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d "$out"
      # kotlinc finds a library's top-level declarations (viewModelScope) through its .kotlin_module.
      unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true
    done
  done
done

# 2. aapt: the app's res first (the leftmost -S wins), then the stand-ins', then the libraries' in reverse path order.
res=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
packages=$extra
for dir in $(ls -d "$target"/aar/main/*/ | sort -r); do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "${dir}res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done
mkdir -p "$target/generated-sources/r"
cmd=(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}"
     --custom-package "$app" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/app.ap_")
echo "${cmd[*]}" > "$target/aapt-command.txt"
"${cmd[@]}"

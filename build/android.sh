#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies has filled target/aars.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
ex=$t/aars/exploded
rm -rf "$ex" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$ex" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-sources/apklib"

packages=(com.quanetia.caramel)
res=()
for aar in "$t"/aars/compile/*.aar "$t"/aars/compile/*.apklib; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar"); name=${name%.*}
  unzip -qo "$aar" -d "$ex/$name"
  if [[ $aar == *.aar ]]; then
    [ -f "$ex/$name/classes.jar" ] && unzip -qo "$ex/$name/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$ex/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    done
  else
    # apklib: Java sources go to a generated source root
    cp -r "$ex/$name/src/." "$t/generated-sources/apklib/"
  fi
  [ -d "$ex/$name/res" ] && [ -n "$(ls -A "$ex/$name/res")" ] && res+=(-S "$ex/$name/res")
  pkg=$(grep -o 'package="[^"]*"' "$ex/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# The apklib's private hasDividerBeforeChildAt(int) clashes with a hidden method of LinearLayout.
find "$t/generated-sources/apklib" -name IcsLinearLayout.java \
  -exec sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' {} +

# Robolectric's own AARs (test scope only) go on the test class path.
for aar in "$t"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$t/aars/compile/$(basename "$aar")" ] && continue
  d=$ex/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

# aapt1 can't read inline <aapt:attr>: move each inline drawable into a file of its own.
python3 "$base/build/inline_aapt_attr.py" "$ex"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.dratezo.popcorn$' | paste -sd: -)
gen=$t/aapt-out
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$gen" -F "$t/resources.ap_" --extra-packages "$extra"
# Keep only R.java: the project holds its own com.dratezo.popcorn.Manifest.
( cd "$gen" && find . -name R.java -exec cp --parents {} "$t/generated-sources/r/" \; )

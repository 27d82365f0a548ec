#!/usr/bin/env bash
# Android part of the Maven build (called by maven-antrun in generate-sources):
# unpacks the AARs that Maven copied, puts their classes on the class paths, and runs Debian's aapt
# once over the app's res and every AAR's res to make all R classes and the resources apk.
set -euo pipefail
B=$1; P=$2; RES=$3; JARJAR_CP=$4
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/generated-sources/r"
res_dirs=(); packages=(com.velreza com.lib)
stamp=$(cat "$0" "$P/build/support-to-androidx.txt" | md5sum | cut -c1-32)  # unpack anew when this script changes
for aar in "$B"/aars/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$B/aar/$name"
  target="$B/test-classes"; [ -e "$B/aars/main/$name.aar" ] && target="$B/classes"
  if [ "$(cat "$dir/.done" 2>/dev/null)" != "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      # built against the support library (refers to it without holding it): rewrite to androidx
      refs=$(unzip -p "$jar" | grep -ac 'android/support/' || true)
      if [ "$refs" != 0 ] && ! grep -q ' android/support/' <<<"$(unzip -l "$jar")"; then
        java -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$P/build/support-to-androidx.txt" "$jar" "$jar.x"
        mv "$jar.x" "$jar"
      fi
      unzip -q -o "$jar" -d "$target" -x 'META-INF/*'
      unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target" 2>/dev/null || true
    done
    # forms aapt v1 rejects: <id>, format= on android: attrs, android:lStar (API 31), <macro>
    [ -d "$dir/res" ] && python3 - "$dir/res" <<'PY'
import os, re, shutil, sys
for d in os.listdir(sys.argv[1]):  # framework-res is API 29: drop what needs API 30+
    if re.search(r'-v3\d', d):
        shutil.rmtree(os.path.join(sys.argv[1], d))
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith('.xml')]
text = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
for f, t in text.items():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
        macros[name] = value.strip()
for f, t in text.items():
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
    t = t.replace('<id name=', '<item type="id" name=').replace('"@id/', '"@+id/')
    t = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>', lambda m: re.sub(r'\s*format="[^"]*"', '', m.group(0)), t)
    t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)
    t = re.sub(r'\s*android:lStar="[^"]*"', '', t)
    t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if t != text[f]:
        open(f, 'w', encoding='utf-8').write(t)
PY
    echo "$stamp" > "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
app_res=(); [ -d "$RES" ] && app_res=(-S "$RES")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.cynolia.goapp | paste -sd: -)
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  --extra-packages "$extra" -M "$P/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${app_res[@]}" "${res_dirs[@]}" -J "$B/generated-sources/r" -F "$B/resources.ap_"
# android:lStar was dropped above; androidx.core still reads its index: point it at the lStar slot.
grep -rl 'ColorStateListItem_lStar = ' "$B/generated-sources/r" | while read -r f; do
  sed -i -E 's#^(\s*public static int ColorStateListItem_lStar = ([0-9]+);)#\1\n        public static int ColorStateListItem_android_lStar = \2;#' "$f"
done || true

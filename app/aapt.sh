#!/bin/bash
# Makes the R classes and the resource table (target/resources.ap_) with Debian's aapt, from the
# app's res/ and each unpacked AAR's res/. One table serves every R package the code imports.
# aapt 1 has no "navigation" resource type: the graphs live in res/xml and each R also gets a
# class navigation that repeats R.xml, so the code's R.navigation ids resolve to the same entries.
set -e
target="$1"; here="$(cd "$(dirname "$0")" && pwd)"; main="$here/../src/main"
aars="$here/../libs/target/aars"
args=(-S "$main/res"); pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
pkgs+=(com.quarivel.khabbir.library.base com.quarivel.khabbir.feature.home com.quarivel.khabbir.feature.profile
  com.quarivel.khabbir.feature.mydraft com.quarivel.khabbir.feature_login com.quarivel.khabbir.feature_story
  com.quarivel.khabbir.feature_invitation com.quarivel.khabbir.feature.feature_invitation)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" > "$target/aapt.log" 2>&1 \
  || { cat "$target/aapt.log" >&2; exit 1; }
find "$target/generated-sources/r" -name R.java | while read -r r; do
  python3 - "$r" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
m = re.search(r"    public static final class xml \{.*?\n    \}\n", s, re.S)
if m:
    s = s[:m.end()] + m.group(0).replace("class xml", "class navigation") + s[m.end():]
    open(p, "w").write(s)
PY
done

#!/usr/bin/env bash
# Resource step of the build (run by the pom at generate-sources): unpacks the classes of the
# Android libraries (AARs) onto the class path, turns the library resources into what Debian's
# aapt (API 29) reads, links them with src/main/res into target/resources.ap_, and writes R for
# the app and for each library.   Usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
T=$1
FW=$2
command -v aapt >/dev/null || { echo "resources.sh: aapt not found (apt-get install aapt android-framework-res)"; exit 1; }
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/r" "$T/r-txt"

# 1. classes of every AAR (test-scope ones beside the test classes)
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar)
  d="$T/aar-x/$n"
  dest="$T/classes"
  case "$aar" in */aars/test/*) dest="$T/test-classes" ;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; done
  fi
done

# 2. library resources in aapt 1 form: no -v30+ folders, android:lStar declared locally
L="$T/lib-res"
rm -rf "$L"; mkdir -p "$L"
resargs=()
for d in "$T"/aar-x/*; do
  n=$(basename "$d")
  case "$n" in material-*|aar-x) continue ;; esac
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  mkdir -p "$L/$n"
  cp -r "$d/res" "$L/$n/"
  find "$L/$n/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  { grep -rl "android:lStar" "$L/$n/res" 2>/dev/null || true; } | while read -r f; do
    sed -i -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
           -e 's# android:lStar="[^"]*"##g' "$f"
  done
  find "$L/$n/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  resargs+=(-S "$L/$n/res")
done

# 3. link: the app's res wins over the libraries'
mkdir -p src/main/res
rm -f "$T/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I "$FW" -J "$T/generated-sources/r" --output-text-symbols "$T/r-txt" -F "$T/resources.ap_"

# 4. R of each library, from its own R.txt with the ids aapt gave in the app's R.txt
for d in "$T"/aar-x/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  [ "$pkg" = "pl.aldelin.soga.mobile" ] && continue
  out="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$out"
  awk -v pkg="$pkg" '
    FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k]=v; next }
    { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); if (k in app) v=app[k];
      t=$2; if (!(t in seen)) { seen[t]=1; types[++nt]=t }
      line[t]=line[t] "    public static " ($1=="int[]" ? "int[] " : "int ") $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {";
      for (i=1;i<=nt;i++) { t=types[i]; printf "  public static final class %s {\n%s  }\n", t, line[t] }
      print "}" }
  ' "$T/r-txt/R.txt" "$d/R.txt" > "$out/R.java"
done

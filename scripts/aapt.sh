#!/bin/bash
# Compiles src/main/res with the AARs' resources, and src/main/assets, into target/resources.ap_ (what Robolectric loads)
# and writes an R class for the app, for every package the code imports R from, and for each AAR's
# package, all with the same ids, into target/generated-sources/r.
set -e
cd "$(dirname "$0")/.."
T=target
out=${R_OUT:-$T/generated-sources/r}
rm -rf $out && mkdir -p $out
pkgs=$( (grep -rhoE '^import\s+[a-zA-Z0-9_.]+\.R(\.[a-z]+)?\s*;?\s*$' src/main/java stubs 2>/dev/null \
          | sed -E 's/^import\s+//; s/\s*;?\s*$//; s/\.R(\.[a-z]+)?$//'; cat $T/aar-packages.txt 2>/dev/null) \
        | sort -u | grep -vx 'com.velreren.video.speaker' | paste -sd: -)
args=()
for d in $T/aar-res/*; do [ -d "$d" ] && args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $out -F ${AP_OUT:-$T/resources.ap_} ${pkgs:+--extra-packages "$pkgs"}
# aapt 1 always gives attr the type id 0x01, while the ids the code writes as numbers put anim there and
# attr at 0x04 (res/values/public.xml pins the two the other way round): swap them back.
python3 scripts/swap-res-types.py ${AP_OUT:-$T/resources.ap_} $out
# unpack-aars.sh drops android:lStar, which this framework-res lacks; androidx.core reads it on API 31
# and later: it gets the index of the library's own lStar attr, which holds the same value.
find $out -name R.java -exec sed -i -E 's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

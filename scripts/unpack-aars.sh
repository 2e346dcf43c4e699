#!/bin/bash
# Unpacks each AAR that maven-dependency-plugin copied into target/aars: its classes.jar (and any
# libs/*.jar) into target/aar-classes and target/classes, its res/ into target/aar-res/<name>, and
# its package into target/aar-packages.txt, for scripts/aapt.sh.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-classes $T/aar-res $T/classes
stamp=$T/aar-classes/.stamp
list=$(ls $T/aars/*.aar 2>/dev/null | sort)
if [ -f $stamp ] && [ "$(cat $stamp)" = "$list" ]; then
  cp -r $T/aar-classes/. $T/classes/
  exit 0
fi
rm -rf $T/aar-classes $T/aar-res $T/aar-packages.txt
mkdir -p $T/aar-classes $T/aar-res
tmp=$T/aar-tmp
for aar in $list; do
  name=$(basename "$aar" .aar)
  rm -rf $tmp && mkdir -p $tmp
  unzip -q -o "$aar" -d $tmp
  for jar in $tmp/classes.jar $tmp/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/aar-classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $tmp/AndroidManifest.xml | head -1)
  if [ -d $tmp/res ] && [ -n "$(ls -A $tmp/res)" ]; then
    mv $tmp/res $T/aar-res/$name
    # aapt 1 reads ids only as <item type="id" .../>.
    find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    # aapt 1 rejects a format on a framework attr in a styleable (constraintlayout 2).
    find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' {} +
    # Debian's framework-res lacks android:lStar (API 31), which androidx.core 1.9 names.
    find $T/aar-res/$name -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d; s/ android:lStar="[^"]*"//g' {} +
    # aapt 1 wants an id declared before a layout names it as @id/x (material's forward references).
    ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_]+' $T/aar-res/$name --include='*.xml' | sed 's/.*\///' | sort -u)
    have=$(grep -rhoE 'type="id" name="[A-Za-z0-9_]+"' $T/aar-res/$name --include='*.xml' | sed 's/.*name="//; s/"//' | sort -u)
    new=$(comm -23 <(echo "$ids") <(echo "$have") | grep . || true)
    if [ -n "$new" ]; then
      mkdir -p $T/aar-res/$name/values
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        echo "$new" | sed 's/.*/    <item type="id" name="&"\/>/'; echo '</resources>'; } > $T/aar-res/$name/values/aapt1-ids.xml
    fi
  fi
  [ -n "$pkg" ] && echo "$pkg" >> $T/aar-packages.txt
done
rm -rf $tmp
echo "$list" > $stamp
cp -r $T/aar-classes/. $T/classes/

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
  fi
  [ -n "$pkg" ] && echo "$pkg" >> $T/aar-packages.txt
done
rm -rf $tmp
echo "$list" > $stamp
cp -r $T/aar-classes/. $T/classes/

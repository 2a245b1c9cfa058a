#!/bin/sh
# Unpacks the AARs' classes; links the resources into an apk per package.
set -e
C=node_modules/@capacitor/android/capacitor/src/main
S="-S src/main/res -S $C/res"
mkdir -p target/gen
J="-m -J target/gen"
for a in target/aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  S="$S -S $d/res"
  grep -rl '<id name' $d/res | xargs -r sed -i 's/<id name/<item type="id" name/'
done
for p in app admin; do
  mkdir -p target/$p
  sed "s/\.app\"/.$p\"/" src/main/AndroidManifest.xml >target/$p/AndroidManifest.xml
  aapt package -f $J --auto-add-overlay $S -M target/$p/AndroidManifest.xml -A src/main/assets -A $C/assets \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.getcapacitor.android --extra-packages $P -F target/$p.apk
  J=
done

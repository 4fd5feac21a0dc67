#!/usr/bin/env bash
# Links the app's resources and assets with Debian's aapt into target/resources.ap_ (what Robolectric
# loads), writes com.baidu.navisdk.R for the navigation SDK stand-in, and fails when an id that aapt
# assigns differs from the committed R.java.
# Usage: tools/aapt.sh <framework-res.apk> <target dir>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1; target=$2
gen=$target/generated-r; nav=$target/generated-sources/nav-r/com/baidu/navisdk
mkdir -p "$gen" "$nav" src/main/assets
link() { aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/sdk-res \
  -A src/main/assets -I "$framework" "$@"; }
link -F "$target/resources.ap_" -J "$gen"
link --custom-package com.baidu.navisdk -J "$nav"
# One line per field: class name value.
fields() { perl -0777 -ne 's{/\*.*?\*/}{}gs; s{//[^\n]*}{}g; s/\s+//g;
  for (split /;/) { $c = $1 if /.*class(\w+)\{/; print "$c.$2 $3\n" if /finalint(\[\])?(\w+)=(.*)$/ }' "$1" | sort; }
bad=$(join <(fields src/main/java/com/example/edsport_android/R.java) <(fields "$gen/R.java") | awk '$2 != $3')
if [ -n "$bad" ]; then
  echo "aapt assigned ids that differ from R.java (name, R.java, aapt):" >&2; echo "$bad" >&2; exit 1
fi

#!/usr/bin/env bash
# Runs in generate-sources (called by exec-maven-plugin with cwd = project basedir).
# 1. puts the classes of every unpacked AAR onto the class path
#    (main AARs -> target/classes, test-only AARs -> target/test-classes);
# 2. runs Debian's aapt over the app's res/ plus every AAR's res/, writing
#    R.java for the app package and for each AAR's package (--extra-packages),
#    and the compiled resources apk that Robolectric loads.
set -euo pipefail
T=${1:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for c in aapt unzip; do command -v $c >/dev/null || { echo "$c missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# target/aar*/X.aar (copied there by maven-dependency-plugin) -> target/aar*/X/
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -q -o "$a" -d "${a%.aar}"
done

unpack_classes() { # $1 = dir with unpacked AARs, $2 = destination
  [ -d "$1" ] || return 0
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$2"
  done
}
unpack_classes "$T/aar" "$T/classes"
unpack_classes "$T/aar-test" "$T/test-classes"

res_args=(-S src/main/res)
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
pkgs=()
for d in "$T"/aar/*/; do
  # library package name from the AAR's own manifest
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "${d%/}/res")
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

# No --non-constant-id: fields come out 'public static final int', usable in switch/case.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"
echo "aapt: R.java for com.brarivan.glt + ${#pkgs[@]} library packages, apk $T/resources.ap_"

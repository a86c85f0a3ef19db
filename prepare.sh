#!/bin/sh
# Unpack every AAR dependency, jetify the com.android.support-based ones, link all resources
# with Debian's aapt (v1, API 29) and point Robolectric at the result.
# Needs: apt-get install -y aapt android-framework-res unzip
# Run by `mvn test` itself (exec-maven-plugin, initialize phase); can also be run alone.
set -eu
cd "$(dirname "$0")"
T=target
rm -rf $T/aars $T/aar $T/gen $T/test-config $T/resources.ap_
mkdir -p $T/classes $T/gen $T/aar $T/test-config/com/android/tools

# 1. all AARs (compile/runtime/test scope) -> target/aars/<groupId>.<artifactId>-<version>.aar
mvn -q -B -Dstyle.color=never org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies \
  -DincludeTypes=aar -Dmdep.prependGroupId=true -DoutputDirectory=$T/aars

# 2. jetify (android.support.* -> androidx.*, classes and res XML) the AARs built on the support library
mvn -q -B -Dstyle.color=never -f tools/jetify/pom.xml dependency:build-classpath -Dmdep.outputFile="$(pwd)/$T/jetify.cp"
JCP=$(cat $T/jetify.cp)
set --
for f in $T/aars/com.afollestad.material-dialogs.*.aar $T/aars/me.zhanghai.android.materialprogressbar.*.aar; do
  [ -f "$f" ] || continue
  mv "$f" "$f.support"; set -- "$@" "$f.support" "$f"
done
[ $# -eq 0 ] || java -cp "$JCP" tools/jetify/Jetify.java "$@"
rm -f $T/aars/*.support

# 3. unpack; classes.jar (+ libs/*.jar) go into target/classes so javac and Robolectric see them
RES="-S src/main/res"
# the project's own packages that import an R class of their own name
PKGS="com.calnevia.browser:com.vs.commonview:com.vs.browser.bookmark:res:commonview:resources:lib.common.view:core.resources.module:app.core.browser.bookmark:app.base.feature.bookmark:app.browser.modules.download:lib.browser.app.download:browser.base.core.kernel"
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg";; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
done

# 4. link: R.java for the app and every library package, plus the binary resource table
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen -F $T/resources.ap_ --extra-packages "$PKGS"

# --- native ad-block engine (H-theme): libadblock for AdblockEngine, found through surefire's
# -Djava.library.path=target/native; JNI headers from the JDK that runs javac
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libadblock.so stubs/native/adblock.c
# --- end native ad-block engine

# 5. tell Robolectric where the resources are
cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=pure.lite.browser
EOF
echo "prepare.sh: $(ls $T/aars | wc -l) AARs, $(echo "$PKGS" | tr ':' '\n' | wc -l) R packages"

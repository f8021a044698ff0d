#!/bin/bash
# Compiles src/main/res with every library's res (androidx.* left out: it clashes with the support
# library's) into R.java for the app and each library package, and into the resource apk that
# Robolectric reads; puts each AAR's classes on the class path.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/generated-res/raw
# The certificate that HttpRequest and AndroidApplication pin (res/raw ess, hcmapp, s6exty) is the
# stand-in server's: one source, stubs/server.crt.
for n in ess hcmapp s6exty; do cp stubs/server.crt $T/generated-res/raw/$n.crt; done
RES=(); PKGS=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' >/dev/null)
  case $d in */androidx.*) ;; *) [ -d $d/res ] && RES+=(-S $d/res);; esac
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/generated-res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages $(IFS=:; echo "${PKGS[*]}")

# Runs in generate-sources: unpacks the AARs (classes onto the class path, res/ to aapt),
# copies src/main/java less the pom's app.excludes to target/src-main, and makes R with aapt.
set -e
T=target
rm -rf $T/aar-res $T/generated-sources/r $T/src-main && mkdir -p $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
cp -r src/main/java $T/src-main
for f in $APP_EXCLUDES; do rm -rf "$T/src-main/$f"; done
S=""; P=""
for a in $T/aar/*.aar; do n=$(basename $a .aar); rm -rf $T/aar/$n; mkdir -p $T/aar/$n; unzip -qo $a classes.jar "res/*" AndroidManifest.xml -d $T/aar/$n 2>/dev/null || true; done
for d in $T/aar/*/; do n=$(basename $d); [ -d $d/res ] && cp -r $d/res $T/aar-res/$n && S="$S -S $T/aar-res/$n"; p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P="$P:$p"; done
# the framework-res that aapt reads is API 29: resources for API 30 and later go
find $T/aar-res -maxdepth 2 -type d -regex ".*-v3[0-9].*" -prune -exec rm -rf {} +
python3 tools/fixres.py $T/aar-res
mkdir -p $T/classes; for j in $T/aar/*/classes.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages ${P#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renravia.labellevie
EOP

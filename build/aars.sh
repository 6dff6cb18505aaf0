#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that copy-dependencies left in
# target/aars (androidx.test ones into target/test-aars, which surefire adds to the test class
# path, the rest into target/classes), has aapt build R.java and the resource APK from the app's
# and the support libraries' resources, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aars $t/test-classes/com/android/tools $t/generated-sources/r $t/aar
for aar in $(find $t/aars -name '*.aar'); do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    case "$aar" in */androidx/*) out=$t/test-aars ;; *) out=$t/classes ;; esac
    unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S $t/aar/appcompat-v7-28.0.0/res -S $t/aar/support-compat-28.0.0/res \
    -S $t/aar/recyclerview-v7-28.0.0/res -S $t/aar/coordinatorlayout-28.0.0/res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout \
    -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galtalio.kwill.pice
END

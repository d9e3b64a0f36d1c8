#!/bin/bash
# Unpacks the AARs into target/classes, rewrites caldroid to androidx, links the resources with aapt
# (R classes into target/generated-sources/r, the resource package into target/resources.ap_) and
# tells Robolectric where the manifest and resources are. Run by Maven (generate-sources).
set -e
FRAMEWORK_RES="$1"
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res
RES_ARGS=() PKGS=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    jar="$dir/classes.jar"
    if [[ $name == caldroid-* ]]; then
        printf '%s\n' 'rule android.support.v4.app.** androidx.fragment.app.@1' \
            'rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter' \
            'rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1' \
            'rule android.support.annotation.** androidx.annotation.@1' > $T/jarjar/rules.txt
        java -cp "$(ls $T/jarjar/*.jar | tr '\n' ':')" org.pantsbuild.jarjar.Main process $T/jarjar/rules.txt "$jar" "$dir/classes-androidx.jar"
        jar="$dir/classes-androidx.jar"
    fi
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -A src/main/assets -I "$FRAMEWORK_RES" -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.garneza.wellness
PROPS

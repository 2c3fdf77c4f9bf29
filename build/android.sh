#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied to target/aar (target/aar-test for tests), puts their classes beside
# the app's, generates R with Debian's aapt and tells Robolectric where the app's resources are.
set -eu
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=com.jalladex.androidutils
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
for aar in target/aar/*.aar target/aar-test/*.aar; do
	[ -f "$aar" ] || continue
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
	case "$aar" in target/aar-test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
	[ "$classes" = target/classes ] || continue
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
	--extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.oohlala.neumann
END

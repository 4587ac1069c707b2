#!/usr/bin/env bash
# Builds the app with Maven and Debian's aapt, then runs the tests (`bash build.sh test`) or starts
# the app under Robolectric beside the backend stand-in (`bash build.sh start`).
# Maven puts no AAR on a class path: the AARs are fetched here and their classes.jar unpacked beside
# them; aapt then links the app's and the AARs' resources and makes the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
MVN="mvn -B -q -Dstyle.color=never"
REPO=$($MVN help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed "s/\x1b\[[0-9;]*m//g")
mkdir -p target

# 1. Fetch the AARs whose jar Maven can't find and unpack their classes.jar beside them.
for attempt in 1 2 3; do
  if $MVN dependency:build-classpath -Dmdep.outputFile=target/classpath.txt > target/resolve.log 2>&1; then
    break
  fi
  missing=$(grep -i 'could not be resolved' target/resolve.log \
    | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+' \
    | grep -v '^com.example:cicilan:' | sort -u)
  [ -n "$missing" ] || { cat target/resolve.log; exit 1; }
  mkdir -p target/aar-fetch
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>fetch</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
    for gav in $missing; do
      IFS=: read -r g a _ v <<< "$gav"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'
  } > target/aar-fetch/pom.xml
  $MVN -f target/aar-fetch/pom.xml -Dmaven.ext.class.path= dependency:resolve > target/aar-fetch.log 2>&1 \
    || { cat target/aar-fetch.log; exit 1; }
  for gav in $missing; do
    IFS=: read -r g a _ v <<< "$gav"
    dir="$REPO/${g//.//}/$a/$v"
    unzip -p "$dir/$a-$v.aar" classes.jar > "$dir/$a-$v.jar"
    rm -f "$dir"/*.lastUpdated
  done
done
[ -s target/classpath.txt ] || { cat target/resolve.log; exit 1; }

# 2. Unpack each AAR's resources, in a form that aapt v1 (framework attributes up to API 29) reads.
rm -rf target/aar target/generated-sources/r && mkdir -p target/aar target/generated-sources/r
res_args=() packages=()
for jar in $(tr ':' '\n' < target/classpath.txt); do
  aar="${jar%.jar}.aar"
  [ -f "$aar" ] || continue
  out="target/aar/$(basename "${jar%.jar}")"
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml R.txt -d "$out" 2>/dev/null || true
  if [ -d "$out/res" ]; then
    find "$out/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$out/res")
  fi
  if [ -s "$out/R.txt" ]; then
    packages+=("$(grep -oE 'package="[^"]+"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# 3. Link: the resource package and manifest that Robolectric reads, and the libraries' R classes.
# The app's own R stays the hand-kept src/main/java/com/example/R.java (ids pinned in public.xml).
mkdir -p target/aapt
sed -E 's#\s*android:dataExtractionRules="[^"]*"##' src/main/AndroidManifest.xml > target/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M target/aapt/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/cicilan.ap_
rm -f target/generated-sources/r/com/example/R.java

# 4. Build and run.
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: bash build.sh [test|start]" >&2; exit 2 ;;
esac

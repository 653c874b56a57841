#!/bin/sh
# Builds and starts one of the two programs in its run folder: ./run.sh 001 or ./run.sh 002
# The run folder (run/001 or run/002, or $DALRIVEX_HOME) is made on the first start from the
# module's app/ folder and kept for later starts.
set -e
cd "$(dirname "$0")"
root=$(pwd)
version=${1:?usage: ./run.sh 001|002}
module=${version}_dalrivex
mvn -q -B -pl "$module" -am install -DskipTests
mvn -q -B -pl "$module" dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
dir=${DALRIVEX_HOME:-$root/run/$version}
mkdir -p "$dir"
cp -rn "$module/app/." "$dir/"
# No icon files ship. The Substance skins cannot paint a disabled button whose icon file is
# missing, so each icon that the code names and that is missing is made blank here.
mkdir -p "$dir/icons"
for icon in $(grep -rhoE '"[A-Za-z0-9_]+\.(gif|png)"' "$module/src/main/java" | tr -d '"' | sort -u); do
	[ -f "$dir/icons/$icon" ] || /usr/bin/convert -size 16x16 xc:none "$dir/icons/$icon"
done
if [ "$version" = 002 ]; then
	# 002 runs exiftool and convert from tools/mac/ on every system but Windows.
	mkdir -p "$dir/tools/mac/exiftool" "$dir/tools/mac/ImageMagick-6.6.3/bin" "$dir/appdata"
	ln -sf /usr/bin/exiftool "$dir/tools/mac/exiftool/exiftool"
	ln -sf /usr/bin/convert "$dir/tools/mac/ImageMagick-6.6.3/bin/convert"
	export APPDATA="$dir/appdata"
fi
# The servers are the stand-ins of stubs/start.sh: the host names resolve to the loopback
# addresses and their TLS certificate is trusted.
set -- -Djdk.net.hosts.file="$root/stubs/hosts" \
	-Djavax.net.ssl.trustStore="$root/stubs/target/state/tls/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit
cd "$dir"
PATH="$root/stubs/bin:$PATH" exec java "$@" -cp "$root/$module/target/classes:$(cat "$root/$module/target/classpath.txt")" com.dalrivex.ui.JLauncher

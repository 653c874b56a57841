#!/bin/sh
# Builds and starts the stand-in servers of 001 and 002 on the loopback addresses, ports 443, 80,
# 8443 and 21 (needs root): ./stubs/start.sh. Accounts and update files come from stubs/data;
# uploads and the TLS certificate (made on the first start) go to stubs/target/state.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -pl stubs -am install -DskipTests
mvn -q -B -pl stubs dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "stubs/target/classes:$(cat stubs/target/classpath.txt)" com.dalrivex.stubs.StubServers stubs/data stubs/target/state

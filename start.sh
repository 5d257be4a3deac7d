#!/usr/bin/env bash
# The start: the stand-in servers (XMPP: prosody; backend: stubs/server on port 80), then the app under
# Robolectric from its launcher (host class AppStart). Prints the activity reached and its visible texts, and
# saves target/screenshots/start.png. Run as root (port 80) after the README's setup.
set -euo pipefail
cd "$(dirname "$0")"
stubs/xmpp/start.sh
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Djdk.net.hosts.file=stubs/hosts -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" glt.server.Main \
  > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.2; done
echo "backend: listening on 127.0.0.1:80 (log target/server.log)"
mvn -B -ntp surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false > target/start.log 2>&1 || { tail -40 target/start.log; exit 1; }
sed -n '/^== /,/^== screenshot/p' target/start.log

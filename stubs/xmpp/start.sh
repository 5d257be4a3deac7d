#!/usr/bin/env bash
# Starts the stand-in XMPP server (Debian's prosody) on 127.0.0.1:${XMPP_PORT:-5222} in the background.
# Runtime files go to ${XMPP_RUN:-target/xmpp}: configuration, data, a self-signed certificate for gczl and
# msg.pushserver.example, and truststore.jks (password changeit) that the JVM trusts through
# -Djavax.net.ssl.trustStore. Idempotent: an already running server is left as it is.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=$(mkdir -p "${XMPP_RUN:-target/xmpp}" && cd "${XMPP_RUN:-target/xmpp}" && pwd)
port=${XMPP_PORT:-5222}
command -v prosody >/dev/null || { echo "prosody missing: apt-get install -y prosody" >&2; exit 1; }
if [ -f "$run/prosody.pid" ] && grep -qa prosody "/proc/$(cat "$run/prosody.pid")/cmdline" 2>/dev/null; then echo "xmpp: running"; exit 0; fi
mkdir -p "$run/data"
if [ ! -f "$run/truststore.jks" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=gczl \
    -addext "subjectAltName=DNS:gczl,DNS:msg.pushserver.example,DNS:localhost" \
    -keyout "$run/gczl.key" -out "$run/gczl.crt" 2>/dev/null
  keytool -importcert -noprompt -alias gczl -file "$run/gczl.crt" -keystore "$run/truststore.jks" -storepass changeit >/dev/null
fi
sed -e "s#@RUN@#$run#g" -e "s#@MODULES@#$here/modules#g" -e "s#@PORT@#$port#g" "$here/prosody.cfg.lua" > "$run/prosody.cfg.lua"
nohup prosody --config "$run/prosody.cfg.lua" > "$run/stdout.log" 2>&1 &
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && { echo "xmpp: listening on 127.0.0.1:$port ($run)"; exit 0; }
  sleep 0.2
done
echo "xmpp: prosody did not start; see $run/prosody.err and $run/stdout.log" >&2; exit 1

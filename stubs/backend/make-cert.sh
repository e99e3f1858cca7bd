#!/usr/bin/env bash
# Stand-in's self-signed certificate for the three host names it answers for, and a trust store
# holding it (surefire's argLine points javax.net.ssl.trustStore at it). Arg: the build directory.
set -euo pipefail
D=$1/standin; P=changeit; rm -rf "$D"; mkdir -p "$D"
keytool -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass $P -alias standin -keyalg RSA -keysize 2048 \
  -validity 3650 -dname CN=standin -ext san=dns:api.tvstation.example,dns:backend.example,dns:graph.facebook.com
keytool -exportcert -keystore "$D/server.p12" -storepass $P -alias standin -file "$D/standin.crt"
keytool -importcert -noprompt -keystore "$D/trust.p12" -storetype PKCS12 -storepass $P -alias standin -file "$D/standin.crt"

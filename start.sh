#!/bin/sh
# Starts the platform server stand-in on 127.0.0.1:8080, then runs the app from its launcher activity under
# Robolectric, printing each screen it passes through with its visible texts.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile
java -cp target/test-classes platform.PlatformServer 8080 &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false

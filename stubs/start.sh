#!/bin/bash
# Starts the stand-in Minecraft server (stubs/) with the plug-in and its five components on the
# server folder given as argument; console lines are read from standard input.
# Usage: bash stubs/start.sh SERVER_DIR   (builds first when nothing is built yet)
set -e
SERVER_DIR=$(mkdir -p "${1:-server}" && cd "${1:-server}" && pwd)
cd "$(dirname "$0")/.."
if [ ! -f 001_tallalia/target/classpath.txt ]; then
	mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
fi
CP=stubs/target/classes:$(cat 001_tallalia/target/classpath.txt)
for m in 001_tallalia 002_ciex 003_pmaster 004_wheel 005_converter 006_floating; do CP=$CP:$m/target/classes; done
exec java -cp "$CP" org.bukkit.standin.StandInServer "$SERVER_DIR"

#!/usr/bin/env bash
# Build step (Maven generate-sources): compiles the MagicCrypto JNI stand-in (stubs/magiccrypto) for this machine,
# Arm or x86, against the running JDK's headers; the tests load it through -Djava.library.path=target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
JH=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
[ -f "$JH/include/jni.h" ] || JH=$(dirname "$JH")
SRC=stubs/magiccrypto/magiccrypto_jni.c OUT=target/native/libMagicCryptoJni.so
mkdir -p target/native
if [ ! -f "$OUT" ] || [ "$SRC" -nt "$OUT" ]; then
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT" "$SRC"
fi

#!/usr/bin/env bash
# Build step (Maven generate-sources): the jcaos library imports BouncyCastle 1.45's core ASN.1 classes
# (DERObject, DERSequence, ASN1InputStream, ...) as com.soltato.jcaos.asn1.*. The dependency plugin unpacks
# org/bouncycastle/asn1/*.java (top level only) from bcprov-jdk16 1.45's sources into target/bc145-src; this
# moves them into that package. They use only org.bouncycastle.util, which the modern bcprov serves.
# ASN1Encodable is the library's own (src/main/java), with its static flags.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
SRC=$T/bc145-src/org/bouncycastle/asn1
OUT=$T/generated-sources/bc145/com/soltato/jcaos/asn1
rm -rf $T/generated-sources/bc145
mkdir -p $OUT
for f in $SRC/*.java; do
  n=$(basename "$f")
  [ "$n" = ASN1Encodable.java ] && continue
  sed 's/^package org\.bouncycastle\.asn1;/package com.soltato.jcaos.asn1;/' "$f" > $OUT/$n
done

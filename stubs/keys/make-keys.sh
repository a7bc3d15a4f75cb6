#!/usr/bin/env bash
# Stand-in for the ZIS: test key material for the ZIS stand-in and its agents, not for real use.
# Writes RSA keys as PKCS#8 PEM and X.509 certificates valid for 10000 days. ca signs zis, agentA
# and agentB; other is self-signed, for tests that need a key or certificate that does not belong.
# Run once in this folder; the files it made are committed beside it.
set -e
cd "$(dirname "$0")"
days=10000
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out ca.key
openssl req -new -x509 -key ca.key -days $days -subj "/CN=CIF Test CA" -out ca.crt
for name in zis agentA agentB; do
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out $name.key
    openssl req -new -key $name.key -subj "/CN=$name" -out $name.csr
    openssl x509 -req -in $name.csr -CA ca.crt -CAkey ca.key -set_serial 0x$(openssl rand -hex 8) \
        -days $days -out $name.crt
    rm $name.csr
done
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out other.key
openssl req -new -x509 -key other.key -days $days -subj "/CN=other" -out other.crt
# PEM readers (openssl, the JDK, the library) skip text before the BEGIN line.
for file in *.crt *.key; do
    { echo "Stand-in for the ZIS (stubs/): test key material, not for real use."; cat $file; } > $file.tmp
    mv $file.tmp $file
done

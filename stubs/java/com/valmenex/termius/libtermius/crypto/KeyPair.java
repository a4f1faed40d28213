/*
 * Part of the stand-in for the native libtermius layer: a key pair of the team-key box, both
 * halves as OpenSSH text (see CryptoSystem).
 */
package com.valmenex.termius.libtermius.crypto;

public final class KeyPair {
    final byte[] publicKey;
    final byte[] privateKey;

    public KeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}

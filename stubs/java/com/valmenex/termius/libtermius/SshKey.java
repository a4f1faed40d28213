/*
 * Part of the stand-in for the native libtermius layer (see Keygen): a key as the key functions
 * hand it back. type is 0 RSA, 1 DSA, 2 ECDSA, 3 Ed25519, -1 for text that is no key.
 */
package com.valmenex.termius.libtermius;

public class SshKey {
    private final int type;
    private final String privateKey;
    private final String publicKey;

    public SshKey(int type, String privateKey, String publicKey) {
        this.type = type;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public int getType() { return type; }
    public String getPrivateKey() { return privateKey; }
    public String getPublicKey() { return publicKey; }
}

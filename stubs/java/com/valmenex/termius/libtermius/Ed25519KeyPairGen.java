/*
 * Part of the stand-in for the native libtermius layer (see Keygen): JSch's Ed25519 key pair
 * maker, reading the raw keys from their standard encodings so that any security provider's
 * Ed25519 keys do (on Robolectric the first provider is Conscrypt, whose keys JSch's own maker
 * cannot read).
 */
package com.valmenex.termius.libtermius;

import com.jcraft.jsch.KeyPairGenEdDSA;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

public final class Ed25519KeyPairGen implements KeyPairGenEdDSA {
    private byte[] pub;
    private byte[] prv;

    @Override
    public void init(String name, int keySize) throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance(name).generateKeyPair();
        // X.509 and PKCS#8 encodings of an Ed25519 key end with the raw 32-byte key.
        byte[] publicEncoded = pair.getPublic().getEncoded();
        byte[] privateEncoded = pair.getPrivate().getEncoded();
        pub = Arrays.copyOfRange(publicEncoded, publicEncoded.length - keySize, publicEncoded.length);
        prv = Arrays.copyOfRange(privateEncoded, privateEncoded.length - keySize, privateEncoded.length);
    }

    @Override
    public byte[] getPub() {
        return pub;
    }

    @Override
    public byte[] getPrv() {
        return prv;
    }
}

/*
 * Part of the stand-in for the native libtermius layer: the team-key box, a public-key
 * authenticated box in the manner of libsodium's crypto_box, handed to the JDK. Keys are the
 * OpenSSH text of Ed25519 pairs (as Keygen writes them); each is turned into its X25519 form, the
 * two sides agree on a secret (XDH), and its SHA-256 keys AES-256-GCM. A box is the 12-byte nonce
 * followed by the sealed bytes. Errors: 0 none, 1 an unreadable key, 2 a box that does not open,
 * 3 a disposed system.
 */
package com.valmenex.termius.libtermius.crypto;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoSystem {
    private static final BigInteger P = BigInteger.TWO.pow(255).subtract(BigInteger.valueOf(19));

    private byte[] publicKey;
    private byte[] privateKey;
    private int lastError;

    CryptoSystem(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** The opened bytes, or null (see getLastError). */
    public byte[] decrypt(byte[] box) {
        if (publicKey == null || privateKey == null) {
            lastError = 3;
            return null;
        }
        byte[] key;
        try {
            key = sharedKey(publicKey, privateKey);
        } catch (RuntimeException | GeneralSecurityException e) {
            lastError = 1;
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, box, 0, 12));
            lastError = 0;
            return cipher.doFinal(box, 12, box.length - 12);
        } catch (RuntimeException | GeneralSecurityException e) {
            lastError = 2;
            return null;
        }
    }

    public int getLastError() {
        return lastError;
    }

    public void dispose() {
        if (privateKey != null) Arrays.fill(privateKey, (byte) 0);
        publicKey = null;
        privateKey = null;
    }

    public int getLastErrorAndDispose() {
        int error = lastError;
        dispose();
        return error;
    }

    /** The box key of one side's public key and the other side's private key (both OpenSSH text). */
    public static byte[] sharedKey(byte[] publicKeyText, byte[] privateKeyText) throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("XDH", "SunEC");
        KeyAgreement agreement = KeyAgreement.getInstance("XDH", "SunEC");
        byte[] seed = Arrays.copyOfRange(ed25519Private(privateKeyText), 0, 32);
        byte[] scalar = Arrays.copyOf(MessageDigest.getInstance("SHA-512").digest(seed), 32);
        agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, scalar)));
        agreement.doPhase(factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, montgomeryU(ed25519Public(publicKeyText)))), true);
        return MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
    }

    /** The X25519 u of an Ed25519 public key: (1 + y) / (1 - y) mod p, y little-endian without the sign bit. */
    private static BigInteger montgomeryU(byte[] edPublic) {
        byte[] bigEndian = new byte[32];
        for (int i = 0; i < 32; i++) bigEndian[i] = edPublic[31 - i];
        bigEndian[0] &= 0x7f;
        BigInteger y = new BigInteger(1, bigEndian);
        return BigInteger.ONE.add(y).multiply(BigInteger.ONE.subtract(y).mod(P).modInverse(P)).mod(P);
    }

    /** "ssh-ed25519 BASE64 comment": the blob's second string is the 32-byte key. */
    private static byte[] ed25519Public(byte[] text) {
        String[] parts = new String(text, StandardCharsets.UTF_8).trim().split("\\s+");
        ByteBuffer blob = ByteBuffer.wrap(Base64.getDecoder().decode(parts[1]));
        readString(blob);
        return readString(blob);
    }

    /** An unencrypted "openssh-key-v1" key: its private part holds the 64-byte seed and public key. */
    private static byte[] ed25519Private(byte[] text) {
        String body = new String(text, StandardCharsets.UTF_8)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(body));
        buffer.position("openssh-key-v1\0".length());
        readString(buffer); // cipher "none"
        readString(buffer); // kdf "none"
        readString(buffer); // kdf options
        buffer.getInt(); // one key
        readString(buffer); // public key blob
        ByteBuffer secret = ByteBuffer.wrap(readString(buffer));
        secret.getInt();
        secret.getInt();
        readString(secret); // "ssh-ed25519"
        readString(secret); // public key
        return readString(secret);
    }

    private static byte[] readString(ByteBuffer buffer) {
        byte[] value = new byte[buffer.getInt()];
        buffer.get(value);
        return value;
    }
}

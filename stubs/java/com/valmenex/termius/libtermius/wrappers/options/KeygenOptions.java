/*
 * Part of the stand-in for the native libtermius layer (see Keygen): the options of a key
 * generation. Key types are 0 RSA, 1 DSA, 2 ECDSA, 3 Ed25519.
 */
package com.valmenex.termius.libtermius.wrappers.options;

public class KeygenOptions {
    private int keyType;
    private int bits;
    private String curve;
    private int encoding;
    private boolean includePublicKey;
    private String passphrase;
    private int rounds = 16;
    private String comment = "";

    public void setKeyType(int keyType) { this.keyType = keyType; }
    public int getKeyType() { return keyType; }
    public void setBits(int bits) { this.bits = bits; }
    public int getBits() { return bits; }
    /** "nistp256", "nistp384" or "nistp521" for ECDSA. */
    public void setCurve(String curve) { this.curve = curve; }
    public String getCurve() { return curve; }
    /** 0: OpenSSH private key format, the only one written. */
    public void setEncoding(int encoding) { this.encoding = encoding; }
    public int getEncoding() { return encoding; }
    public void setIncludePublicKey(boolean includePublicKey) { this.includePublicKey = includePublicKey; }
    public boolean getIncludePublicKey() { return includePublicKey; }
    /** Null or empty leaves the private key unencrypted. */
    public void setPassphrase(String passphrase) { this.passphrase = passphrase; }
    public String getPassphrase() { return passphrase; }
    /** bcrypt KDF rounds for an encrypted private key. */
    public void setRounds(int rounds) { this.rounds = rounds; }
    public int getRounds() { return rounds; }
    public void setComment(String comment) { this.comment = comment; }
    public String getComment() { return comment; }
}

package keys

/** The key types the key generator offers. */
enum class KeysType {
    RSA, DSA, ECDSA, ED25519
}

package keys

/** The type of a stored SSH key, kept in the key's record by name; NONE when it is not known. */
enum class KeyType {
    RSA, DSA, ECDSA, ED25519, NONE
}

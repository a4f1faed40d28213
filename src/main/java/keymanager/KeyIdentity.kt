package keymanager

/** A login by a stored SSH key: the key's local id. */
class KeyIdentity(val id: Long)

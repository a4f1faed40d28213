package keys

/** Holds what the sync keeps between runs for the signed-in account; cleared when the account changes. */
interface KeyManager {
    fun clear()
}

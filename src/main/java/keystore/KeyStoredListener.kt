package keystore

/** Told when newly made keys are stored. */
fun interface KeyStoredListener {
    fun onKeyStored()
}

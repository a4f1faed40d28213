/*
 * Packs the passphrase explanation screen's arguments into a Bundle. The Builder fills all five
 * values under fixed keys as it is created, build wraps that bundle, and toBundle returns a copy.
 */
package ssonav

import android.os.Bundle

/** Arguments of the single sign-on passphrase explanation screen. */
class PassphraseExplanationArgs private constructor(private val bundle: Bundle) {
    /**
     * Returns a copy, so callers cannot change the stored arguments through it.
     */
    fun toBundle(): Bundle = Bundle(bundle)

    class Builder(
        email: String,
        firebaseToken: String,
        featureType: Int,
        keksShareVisibility: Int,
        needSyncKeysAndPasswords: Boolean
    ) {
        private val bundle = Bundle().apply {
            putString("email", email)
            putString("firebaseToken", firebaseToken)
            putInt("featureType", featureType)
            putInt("keksShareVisibility", keksShareVisibility)
            putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords)
        }

        fun build() = PassphraseExplanationArgs(bundle)
    }
}

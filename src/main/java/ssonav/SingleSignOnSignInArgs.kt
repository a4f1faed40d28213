/*
 * Holds the sign-in screen's arguments in a Bundle and reads each one back through a getter on
 * demand. The Builder fills the bundle, fromBundle rebuilds the arguments from a navigation
 * bundle, and toBundle hands out a copy.
 */
package ssonav

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the single sign-on sign-in screen: a Google/Apple token or an enterprise domain token. */
class SingleSignOnSignInArgs private constructor(private val bundle: Bundle) : NavArgs {
    /**
     * A missing email reads as an empty string, while the two tokens stay nullable.
     */
    val email: String get() = bundle.getString("email").orEmpty()
    val firebaseToken: String? get() = bundle.getString("firebaseToken")
    val ssoDomainToken: String? get() = bundle.getString("ssoDomainToken")
    val featureType: Int get() = bundle.getInt("featureType")
    /**
     * Defaults to true here when the key is absent, and the Builder also writes true unless told
     * otherwise.
     */
    val needSyncKeysAndPasswords: Boolean get() = bundle.getBoolean("needSyncKeysAndPasswords", true)

    fun toBundle(): Bundle = Bundle(bundle)

    class Builder(email: String, firebaseToken: String?, ssoDomainToken: String?, featureType: Int) {
        private val bundle = Bundle().apply {
            putString("email", email)
            putString("firebaseToken", firebaseToken)
            putString("ssoDomainToken", ssoDomainToken)
            putInt("featureType", featureType)
            putBoolean("needSyncKeysAndPasswords", true)
        }

        fun setNeedSyncKeysAndPasswords(value: Boolean): Builder = apply { bundle.putBoolean("needSyncKeysAndPasswords", value) }

        fun build() = SingleSignOnSignInArgs(bundle)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SingleSignOnSignInArgs(Bundle(bundle))
    }
}

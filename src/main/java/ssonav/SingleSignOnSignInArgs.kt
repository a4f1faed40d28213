package ssonav

import android.os.Bundle

/** Arguments of the single sign-on sign-in screen: a Google/Apple token or an enterprise domain token. */
class SingleSignOnSignInArgs private constructor(private val bundle: Bundle) {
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
}

/*
 * fromBundle copies the incoming bundle, and each property reads its value from that copy on every
 * access. The bundle function builds a bundle with matching keys for navigation.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the single sign-on sign-up screen, under the passphrase explanation screen's keys. */
class SingleSignOnSignUpArgs private constructor(private val bundle: Bundle) : NavArgs {
    /**
     * A missing or null string reads as empty.
     */
    val emailKey: String get() = bundle.getString("email").orEmpty()
    val firebaseTokenKey: String get() = bundle.getString("firebaseToken").orEmpty()
    /**
     * Missing int values read as 0.
     */
    val modeKey: Int get() = bundle.getInt("featureType")
    val typeKey: Int get() = bundle.getInt("keksShareVisibility")
    /**
     * A missing flag reads as true, not false.
     */
    val optionKey: Boolean get() = bundle.getBoolean("needSyncKeysAndPasswords", true)

    companion object {
        // The copy keeps keys later added to or removed from the caller's bundle out of these
        // arguments.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SingleSignOnSignUpArgs(Bundle(bundle))

        fun bundle(email: String, firebaseToken: String, featureType: Int, keksShareVisibility: Int, needSyncKeysAndPasswords: Boolean) =
            androidx.core.os.bundleOf(
                "email" to email, "firebaseToken" to firebaseToken, "featureType" to featureType,
                "keksShareVisibility" to keksShareVisibility, "needSyncKeysAndPasswords" to needSyncKeysAndPasswords
            )
    }
}

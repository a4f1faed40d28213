/*
 * Builds the navigation directions for the re-login screen's two actions, whose ids are declared
 * in the master-password graph built in `FragmentNavigationContainerActivity`.
 */
package com.server.auditor.ssh.client.navigation

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R

/** Actions leaving the re-login screen: the single sign-on passphrase step and the second-factor code. */
object MasterPasswordFragmentDirections {
    /**
     * Carries no arguments; the action targets the nested graph, so it lands on that graph's start
     * screen.
     */
    fun actionMasterPasswordToSingleSignOn(): NavDirections =
        ActionOnlyNavDirections(R.id.action_masterPassword_to_single_sign_on_flow)

    fun actionMasterPasswordToLoginRequireTwoFactorCode(
        email: String, encodedPasswordHex: String, firebaseToken: String?, ssoDomainToken: String?
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.action_masterPassword_to_loginRequireTwoFactorCode
        // The keys are the argument names the two-factor screen reads; null tokens are stored as
        // null entries, not left out.
        override val arguments = bundleOf(
            "email" to email, "encodedPasswordHex" to encodedPasswordHex,
            "firebaseToken" to firebaseToken, "ssoDomainToken" to ssoDomainToken
        )
    }
}

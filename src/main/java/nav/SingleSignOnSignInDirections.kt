/*
 * Each function returns a NavDirections that holds one fixed action id and a bundle of that
 * action's arguments. The navigation controller hands that bundle to the destination.
 */
package nav

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel

/** Actions leaving the single sign-on sign-in screen: team setup and the second factor. */
object SingleSignOnSignInDirections {
    /**
     * One private implementation serves both actions; it only carries the id and the bundle.
     */
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionSingleSignOnSignInToTeamSetupRequest(authResponseModel: AuthResponseModel): NavDirections =
        Action(R.id.action_singleSignOnSignIn_to_teamSetupRequest, bundleOf("authResponseModel" to authResponseModel))

    /**
     * The two tokens are nullable and are stored as null when absent, so the destination has to
     * read them as optional.
     */
    fun actionSingleSignOnSignInToTwoFactorVerify(
        email: String,
        encodedPasswordHex: String,
        firebaseToken: String?,
        ssoDomainToken: String?
    ): NavDirections = Action(
        R.id.action_singleSignOnSignIn_to_loginRequireTwoFactorCode,
        bundleOf(
            "email" to email,
            "encodedPasswordHex" to encodedPasswordHex,
            "firebaseToken" to firebaseToken,
            "ssoDomainToken" to ssoDomainToken
        )
    )
}

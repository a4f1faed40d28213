/*
 * Builds the one navigation action from the single sign-on sign-up screen to the registered Pro
 * trial screen, with no arguments.
 */
package navargs

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R

/** Actions leaving the single sign-on sign-up screen. */
object SingleSignOnSignUpDirections {
    fun actionSingleSignOnSignUpToProTrialAccountSuccessfullyRegisteredScreen(): NavDirections =
        ActionOnlyNavDirections(R.id.action_singleSignOnSignUp_to_proTrialAccountSuccessfullyRegistered)
}

package he

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R

/** Actions leaving the welcome carousel. */
object WelcomeScreenDirections {
    fun actionWelcomeScreenToPickYourSetup(): NavDirections =
        ActionOnlyNavDirections(R.id.action_welcomeScreen_to_pickYourSetup)

    fun actionWelcomeScreenToRegistration(): NavDirections =
        ActionOnlyNavDirections(R.id.action_welcomeScreen_to_registration)

    /** The login screen, told whether the keys and passwords are to be synced after sign-in. */
    fun actionWelcomeScreenToLoginScreen(needSyncKeysAndPasswords: Boolean): NavDirections = object : NavDirections {
        override val actionId = R.id.action_welcomeScreen_to_loginScreen
        override val arguments = android.os.Bundle().apply { putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords) }
    }
}

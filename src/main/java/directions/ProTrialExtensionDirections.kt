/*
 * Creates navigation directions from the pro-trial extension request to its three outcomes, each
 * an Action that pairs a navigation action ID with a Bundle. Only the extended outcome carries an
 * argument: the Calendar under extendedUntilDate, which bundleOf stores as a Serializable.
 */
package directions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import java.util.Calendar

/** Where the pro-trial extension request goes on: extended, an error, or rejected. */
object ProTrialExtensionDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionProTrialExtensionRequestToEndOfTrialExtended(extendedUntilDate: Calendar): NavDirections =
        Action(R.id.action_proTrialExtensionRequest_to_endOfTrialExtended, bundleOf("extendedUntilDate" to extendedUntilDate))

    /**
     * The two outcomes without an argument get an empty Bundle rather than null, as the non-null
     * arguments property requires.
     */
    fun actionProTrialExtensionRequestToEndOfTrialOopsScreen(): NavDirections =
        Action(R.id.action_proTrialExtensionRequest_to_endOfTrialOopsScreen, Bundle())

    fun actionProTrialExtensionRequestToExtensionRejectedScreen(): NavDirections =
        Action(R.id.action_proTrialExtensionRequest_to_extensionRejectedScreen, Bundle())
}

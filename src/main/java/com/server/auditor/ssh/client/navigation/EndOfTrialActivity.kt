/*
 * Shows the screens that follow the end of a plan or trial. `start` opens the activity with the
 * chosen `ScreenType` name as an extra. The activity only inflates its layout.
 * `EndOfTrialNavHostFragment` reads that extra back and builds the graph in code. A team member or
 * team owner gets a one-screen graph. Any other value gets `proGraph`, whose start destination
 * comes from the stored expired-subscription type. `proGraph` wires the trial-extension path: from
 * the promotion to the request and then the extended, oops or rejected screen, or from the
 * promotion to the deactivation screen.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import nd.ExpiredSubscriptionTypeProvider
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialExtendedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialOopsScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProPaidRenewPromoScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProSuccessfullyDeactivatedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionPromotionScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionRejectedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionRequest

/** The screens shown once a plan or trial has ended, by the kind of account it was. */
class EndOfTrialActivity : AppCompatActivity() {

    /**
     * `start` sends the name of the constant, and the nav host compares strings against
     * `TeamMember` and `TeamOwner` only, so `Pro`, a missing extra or any unknown name all take
     * the pro flow.
     */
    enum class ScreenType { Pro, TeamMember, TeamOwner }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No graph is set here; `EndOfTrialNavHostFragment` builds it in its own `onCreate` from
        // this activity's intent.
        setContentView(R.layout.end_of_trial_activity)
    }

    companion object {
        /**
         * The nav host reads this key as the literal "screenType", because this constant is
         * private; if one changes without the other, every start falls through to the pro flow.
         */
        private const val SCREEN_TYPE = "screenType"

        /**
         * The enum travels as its name string, for example `ScreenType.TeamOwner` becomes the
         * extra "TeamOwner".
         */
        fun start(activity: Activity, screenType: ScreenType) {
            activity.startActivity(
                android.content.Intent(activity, EndOfTrialActivity::class.java).putExtra(SCREEN_TYPE, screenType.name)
            )
        }

        /**
         * The pro plan's flow: the renewal offer for an ended paid plan; else the trial-extension
         * offer, the request and its outcomes, or the downgrade.
         */
        fun proGraph(navController: NavController, startDestination: Int): NavGraph =
            navController.createGraph(R.id.end_of_pro_trial_flow, startDestination) {
                endOfTeamTrialScreens()
                // The renewal offer declares no actions; it is reached only as the start
                // destination picked when the paid plan ended.
                fragment<ProPaidRenewPromoScreen>(R.id.proPaidRenewPromo)
                fragment<ProTrialExtensionPromotionScreen>(R.id.proTrialExtensionPromotion) {
                    // The promotion has two exits: on to the extension request, or straight to the
                    // deactivation screen.
                    action(R.id.action_proTrialExtensionPromotion_to_proTrialExtensionRequest) {
                        destinationId = R.id.proTrialExtensionRequest
                    }
                    action(R.id.action_proTrialExtensionPromotion_to_proSuccessfullyDeactivated) {
                        destinationId = R.id.proSuccessfullyDeactivated
                    }
                }
                fragment<ProTrialExtensionRequest>(R.id.proTrialExtensionRequest) {
                    action(R.id.action_proTrialExtensionRequest_to_endOfTrialExtended) {
                        destinationId = R.id.endOfTrialExtended
                        // `popUpTo` without inclusive pops the request but keeps the promotion, so
                        // back from the extended screen returns to the promotion rather than to
                        // the request.
                        navOptions { popUpTo(R.id.proTrialExtensionPromotion) }
                    }
                    // No `popUpTo` here, so back from the oops screen returns to the request
                    // screen.
                    action(R.id.action_proTrialExtensionRequest_to_endOfTrialOopsScreen) {
                        destinationId = R.id.endOfTrialOopsScreen
                    }
                    action(R.id.action_proTrialExtensionRequest_to_extensionRejectedScreen) {
                        destinationId = R.id.extensionRejectedScreen
                        // Same back-stack rule as the extended screen: back from the rejection
                        // lands on the promotion.
                        navOptions { popUpTo(R.id.proTrialExtensionPromotion) }
                    }
                }
                fragment<EndOfTrialExtendedScreen>(R.id.endOfTrialExtended) {
                    // The extended screen takes a `Calendar` passed as `Serializable`; whoever
                    // navigates here must put it in the bundle under exactly "extendedUntilDate".
                    argument("extendedUntilDate") { type = NavType.SerializableType(java.util.Calendar::class.java) }
                }
                fragment<EndOfTrialOopsScreen>(R.id.endOfTrialOopsScreen)
                fragment<ProTrialExtensionRejectedScreen>(R.id.extensionRejectedScreen)
                fragment<ProSuccessfullyDeactivatedScreen>(R.id.proSuccessfullyDeactivated)
                // Start destination for an ended team trial; it declares no actions in this graph.
                fragment<com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen>(R.id.endOfTrialScreen)
            }
    }
}

/** EndOfTrialActivity's navigation host: the flow of the screen type the activity was started with. */
class EndOfTrialNavHostFragment : NavHostFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is written out because `SCREEN_TYPE` is private to the activity's companion.
        val type = requireActivity().intent.getStringExtra("screenType")
        navController.graph = when (type) {
            // Both team graphs share the id `end_of_team_flow`, and each holds a single screen.
            EndOfTrialActivity.ScreenType.TeamMember.name -> navController.createGraph(R.id.end_of_team_flow, R.id.expiredTeamMember) {
                fragment<com.server.auditor.ssh.client.fragments.team.ExpiredTeamMemberScreen>(R.id.expiredTeamMember)
            }
            EndOfTrialActivity.ScreenType.TeamOwner.name -> navController.createGraph(R.id.end_of_team_flow, R.id.expiredTeamOwner) {
                fragment<com.server.auditor.ssh.client.fragments.team.ExpiredTeamOwnerScreen>(R.id.expiredTeamOwner)
            }
            else -> {
                // The expired type is read from the key-value repository each time the fragment is
                // created.
                val expiredType = ExpiredSubscriptionTypeProvider(App.getInstance().insensitiveKeyValueRepository).getType()
                val paidPlanEnded = expiredType == ExpiredSubscriptionScreenType.ExpiredProPaid
                // The owner of an ended team trial chooses among the plans.
                val teamTrialEnded = expiredType is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner ||
                    expiredType is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner
                // The team-owner checks come first, so `ExpiredProPaidAndTrialTeamOwner` opens
                // `endOfTrialScreen` and not the renewal offer. `ExpiredProPaid` alone opens
                // `proPaidRenewPromo`. Every other type opens the trial-extension promotion.
                EndOfTrialActivity.proGraph(
                    navController, if (teamTrialEnded) R.id.endOfTrialScreen else if (paidPlanEnded) R.id.proPaidRenewPromo else R.id.proTrialExtensionPromotion
                )
            }
        }
    }
}

package com.server.auditor.ssh.client.onboarding

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.auth.Registration

/**
 * The graphs of the welcome flow and the registration flow, built in code (aapt v1 has no
 * navigation resources). The login destination is the sign-in activity.
 */
object WelcomeFlowGraph {

    fun welcomeGraph(navController: NavController): NavGraph =
        navController.createGraph(R.id.welcome_flow, R.id.welcomeScreen) {
            fragment<WelcomeScreen>(R.id.welcomeScreen) {
                action(R.id.action_welcomeScreen_to_pickYourSetup) { destinationId = R.id.pickYourSetup }
                action(R.id.action_welcomeScreen_to_registration) { destinationId = R.id.registration }
                action(R.id.action_welcomeScreen_to_loginScreen) { destinationId = R.id.login }
            }
            fragment<WelcomePickYourSetupScreen>(R.id.pickYourSetup)
            registrationDestinations()
        }

    fun registrationGraph(navController: NavController): NavGraph =
        navController.createGraph(R.id.registration_flow, R.id.registration) {
            registrationDestinations()
        }

    private fun NavGraphBuilder.registrationDestinations() {
        fragment<Registration>(R.id.registration) {
            action(R.id.action_registration_to_login) { destinationId = R.id.login }
            action(R.id.action_registration_to_freeSuccessScreen) { destinationId = R.id.freeSuccessScreen }
            action(R.id.action_registration_to_pro_trial_account_successfully_registered) {
                destinationId = R.id.proTrialAccountSuccessfullyRegistered
            }
        }
        fragment<FreeSuccessScreen>(R.id.freeSuccessScreen)
        fragment<ProTrialAccountSuccessfullyRegisteredScreen>(R.id.proTrialAccountSuccessfullyRegistered)
        activity(R.id.login) { activityClass = LoginActivity::class }
    }
}

/** WelcomeActivity's navigation host: it starts the welcome graph at the carousel. */
class WelcomeNavHostFragment : androidx.navigation.fragment.NavHostFragment() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        navController.graph = WelcomeFlowGraph.welcomeGraph(navController)
    }
}

package com.server.auditor.ssh.client.onboarding

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.auth.Registration

/**
 * The welcome flow's graph and the registration part of the sign-in flow's graph, built in code
 * (aapt v1 has no navigation resources). In the welcome flow the login destination is the sign-in
 * activity.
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
            registrationDestinations(this)
            activity(R.id.login) { activityClass = LoginActivity::class }
        }

    /**
     * Registration and the screens it ends on. The graph that holds them also holds the login
     * destination.
     */
    fun registrationDestinations(builder: NavGraphBuilder) = with(builder) {
        fragment<Registration>(R.id.registration) {
            argument("featureType") { type = NavType.IntType; defaultValue = 109 }
            argument("needTrialAccount") { type = NavType.BoolType; defaultValue = true }
            argument("needSyncKeysAndPasswords") { type = NavType.BoolType; defaultValue = true }
            action(R.id.action_registration_to_login) { destinationId = R.id.login }
            action(R.id.action_registration_to_freeSuccessScreen) { destinationId = R.id.freeSuccessScreen }
            action(R.id.action_registration_to_pro_trial_account_successfully_registered) {
                destinationId = R.id.proTrialAccountSuccessfullyRegistered
            }
        }
        fragment<FreeSuccessScreen>(R.id.freeSuccessScreen)
        fragment<ProTrialAccountSuccessfullyRegisteredScreen>(R.id.proTrialAccountSuccessfullyRegistered)
    }
}

/** WelcomeActivity's navigation host: it starts the welcome graph at the carousel. */
class WelcomeNavHostFragment : androidx.navigation.fragment.NavHostFragment() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        navController.graph = WelcomeFlowGraph.welcomeGraph(navController)
    }
}

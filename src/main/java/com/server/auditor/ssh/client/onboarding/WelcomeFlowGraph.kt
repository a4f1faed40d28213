/*
 * Builds navigation graphs with the Kotlin DSL from R.id values instead of XML. welcomeGraph is
 * the root graph for WelcomeActivity and adds the destinations from registrationDestinations
 * directly into itself. registrationDestinations takes any graph builder. Its actions point to
 * R.id.login, so the receiving graph must define that id. WelcomeNavHostFragment installs the
 * welcome graph when it is created.
 */
package com.server.auditor.ssh.client.onboarding

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.fragments.loginregistration.TeamSetupRequest
import com.server.auditor.ssh.client.fragments.sso.PassphraseExplanation
import com.server.auditor.ssh.client.fragments.sso.SingleSignOnSignIn
import com.server.auditor.ssh.client.fragments.sso.SingleSignOnSignUp
import com.server.auditor.ssh.client.navigation.auth.Registration
import com.server.auditor.ssh.client.navigation.totp.LoginRequireTwoFactorCode

/**
 * The welcome flow's graph and the registration part of the sign-in flow's graph, built in code
 * (aapt v1 has no navigation resources). In the welcome flow the login destination is the sign-in
 * activity.
 */
object WelcomeFlowGraph {

    /**
     * The graph's own id is welcome_flow and its start is the welcome screen, whose three actions
     * lead to pick-your-setup, registration and login.
     */
    fun welcomeGraph(navController: NavController): NavGraph =
        navController.createGraph(R.id.welcome_flow, R.id.welcomeScreen) {
            fragment<WelcomeScreen>(R.id.welcomeScreen) {
                action(R.id.action_welcomeScreen_to_pickYourSetup) { destinationId = R.id.pickYourSetup }
                action(R.id.action_welcomeScreen_to_registration) { destinationId = R.id.registration }
                action(R.id.action_welcomeScreen_to_loginScreen) { destinationId = R.id.login }
            }
            fragment<WelcomePickYourSetupScreen>(R.id.pickYourSetup)
            // The registration destinations are added straight into this graph, so their ids
            // resolve here alongside login.
            registrationDestinations(this)
            // Login is an activity destination: navigating to it starts LoginActivity instead of
            // showing a fragment in this host.
            activity(R.id.login) { activityClass = LoginActivity::class }
        }

    /**
     * Registration and the screens it ends on, with the single sign-on flow (Google and Apple
     * sign-in or sign-up). The graph that holds them also holds the login destination.
     */
    fun registrationDestinations(builder: NavGraphBuilder) = with(builder) {
        fragment<Registration>(R.id.registration) {
            // These defaults apply when no bundle is passed, as in navigate(R.id.registration)
            // from the pick-your-setup screen.
            argument("featureType") { type = NavType.IntType; defaultValue = 109 }
            argument("needTrialAccount") { type = NavType.BoolType; defaultValue = true }
            argument("needSyncKeysAndPasswords") { type = NavType.BoolType; defaultValue = true }
            // This action's target is not declared in this function; it resolves in the graph that
            // receives these destinations.
            action(R.id.action_registration_to_login) { destinationId = R.id.login }
            action(R.id.action_registration_to_freeSuccessScreen) { destinationId = R.id.freeSuccessScreen }
            action(R.id.action_registration_to_pro_trial_account_successfully_registered) {
                destinationId = R.id.proTrialAccountSuccessfullyRegistered
            }
            action(R.id.action_registration_to_single_sign_on_flow) { destinationId = R.id.single_sign_on_flow }
        }
        fragment<FreeSuccessScreen>(R.id.freeSuccessScreen)
        fragment<ProTrialAccountSuccessfullyRegisteredScreen>(R.id.proTrialAccountSuccessfullyRegistered)
        fragment<TeamSetupRequest>(R.id.teamSetupRequest)
        // Nested graph whose start is the single sign-on sign-in screen, so navigating to
        // single_sign_on_flow lands there.
        navigation(R.id.single_sign_on_flow, R.id.singleSignOnSignIn) {
            fragment<SingleSignOnSignIn>(R.id.singleSignOnSignIn) {
                // teamSetupRequest sits outside the nested graph; a nested graph can still reach
                // it because ids resolve through the parent graph.
                action(R.id.action_singleSignOnSignIn_to_teamSetupRequest) { destinationId = R.id.teamSetupRequest }
                action(R.id.action_singleSignOnSignIn_to_loginRequireTwoFactorCode) { destinationId = R.id.loginRequireTwoFactorCode }
            }
            fragment<PassphraseExplanation>(R.id.passphraseExplanation) {
                action(R.id.action_passphraseExplanation_to_singleSignOnSignUp) { destinationId = R.id.singleSignOnSignUp }
            }
            fragment<SingleSignOnSignUp>(R.id.singleSignOnSignUp) {
                // Sign-up ends on the same trial-success screen as plain registration.
                action(R.id.action_singleSignOnSignUp_to_proTrialAccountSuccessfullyRegistered) {
                    destinationId = R.id.proTrialAccountSuccessfullyRegistered
                }
            }
        }
        // Declared in the outer graph but reached through the sign-in screen's action from inside
        // the nested flow.
        fragment<LoginRequireTwoFactorCode>(R.id.loginRequireTwoFactorCode)
    }
}

/** WelcomeActivity's navigation host: it starts the welcome graph at the carousel. */
class WelcomeNavHostFragment : androidx.navigation.fragment.NavHostFragment() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The graph is set after super.onCreate, when the controller exists. The controller
        // restores any saved back stack onto it; otherwise it opens the start destination.
        navController.graph = WelcomeFlowGraph.welcomeGraph(navController)
    }
}

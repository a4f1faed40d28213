/*
 * Hosts the sign-in flow in the layout's NavHostFragment and, on first creation only, gives it a
 * graph built with the Navigation Kotlin DSL. The graph holds the Login destination with one
 * argument and four outgoing actions. WelcomeFlowGraph adds the registration destinations to the
 * same builder.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.navigation.auth.Login
import com.server.auditor.ssh.client.onboarding.WelcomeFlowGraph

/**
 * Sign-in and registration (intent action registrationFlowAction starts with registration). The
 * flow's graph is built in code, as aapt v1 has no navigation resources; the intent's extras are
 * the first screen's arguments.
 */
class LoginActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation_container_activity)
        // The cast requires navigation_container to hold a NavHostFragment; anything else throws
        // ClassCastException.
        val navController = (supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment).navController
        // setGraph navigates to the start destination, so it is skipped when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            // Example: an intent with action registrationFlowAction opens on registration; any
            // other action, or none, opens on login.
            val start = if (intent.action == "registrationFlowAction") R.id.registration else R.id.login
            navController.setGraph(
                navController.createGraph(R.id.login_flow, start) {
                    fragment<Login>(R.id.login) {
                        // When the intent carries no such extra, Login receives true.
                        argument("needSyncKeysAndPasswords") {
                            type = NavType.BoolType
                            defaultValue = true
                        }
                        // Each action links an id the Login screen navigates by to a destination
                        // id in this graph.
                        action(R.id.action_login_to_loginRequireTwoFactorCode) { destinationId = R.id.loginRequireTwoFactorCode }
                        action(R.id.action_login_to_teamSetupRequest) { destinationId = R.id.teamSetupRequest }
                        action(R.id.action_login_to_registration) { destinationId = R.id.registration }
                        action(R.id.action_login_to_single_sign_on_flow) { destinationId = R.id.single_sign_on_flow }
                    }
                    WelcomeFlowGraph.registrationDestinations(this)
                },
                intent.extras
            )
        }
    }
}

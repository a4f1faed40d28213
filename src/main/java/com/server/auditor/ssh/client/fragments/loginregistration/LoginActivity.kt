package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.onboarding.WelcomeFlowGraph

/**
 * Sign-in and registration (intent action registrationFlowAction starts with registration, its
 * arguments in the intent's extras).
 */
class LoginActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation_container_activity)
        val navController = (supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment).navController
        if (intent.action == "registrationFlowAction") {
            navController.setGraph(WelcomeFlowGraph.registrationGraph(navController), intent.extras)
        }
    }
}

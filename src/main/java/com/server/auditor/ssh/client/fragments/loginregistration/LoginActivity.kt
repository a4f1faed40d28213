package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.navigation.auth.Login

/**
 * Sign-in and registration (intent action registrationFlowAction starts with registration). The
 * sign-in flow's graph is built in code, as aapt v1 has no navigation resources; the intent's
 * extras are the sign-in screen's arguments.
 */
class LoginActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation_container_activity)
        val navController = (supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment).navController
        if (savedInstanceState == null) {
            navController.setGraph(
                navController.createGraph(R.id.login_flow, R.id.login) {
                    fragment<Login>(R.id.login) {
                        argument("needSyncKeysAndPasswords") {
                            type = NavType.BoolType
                            defaultValue = true
                        }
                    }
                },
                intent.extras
            )
        }
    }
}

package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Hosts one navigation flow, chosen by the intent action: "accountFlow" is the account screen and
 * what it opens. Other flows add their action here with their graph.
 */
class FragmentNavigationContainerActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation_container_activity)
        val navHost =
            supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        if (savedInstanceState == null) {
            when (intent.action) {
                "accountFlow" -> navHost.navController.setGraph(R.navigation.account_flow, intent.extras)
                else -> finish()
            }
        }
    }
}

package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.chainhosts.ChainHostEditor
import com.server.auditor.ssh.client.navigation.chainhosts.HostSelectionFragment
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen

/**
 * Hosts one navigation flow, chosen by the intent action: "accountFlow" is the account screen and
 * what it opens. Graphs are built in code, as aapt v1 has no navigation resources. Other flows add their action here with their graph.
 */
class FragmentNavigationContainerActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation_container_activity)
        val navHost =
            supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        if (savedInstanceState == null) {
            when (intent.action) {
                "accountFlow" -> navHost.navController.setGraph(
                    navHost.navController.createGraph(R.id.account_flow, R.id.startAccountScreen) {
                        fragment<AccountStartScreen>(R.id.startAccountScreen) {
                            action(R.id.action_startAccountScreen_to_changePasswordFlow) { destinationId = R.id.changePassword }
                        }
                        fragment<ChangePassword>(R.id.changePassword)
                    },
                    intent.extras
                )
                "chainHostsFlow" -> navHost.navController.setGraph(
                    navHost.navController.createGraph(R.id.chain_hosts_flow, R.id.chainHostEdit) {
                        fragment<ChainHostEditor>(R.id.chainHostEdit) {
                            action(R.id.action_chainHostEdit_to_selectHost) { destinationId = R.id.selectHost }
                        }
                        fragment<HostSelectionFragment>(R.id.selectHost)
                    },
                    intent.extras
                )
                else -> finish()
            }
        }
    }
}

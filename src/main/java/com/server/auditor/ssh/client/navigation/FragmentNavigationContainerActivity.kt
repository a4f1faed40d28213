/*
 * Hosts one of several navigation flows, picking a graph by the intent's action and building it in
 * code. Each graph is handed to the layout's `NavHostFragment` together with the intent's extras,
 * which become the arguments of the start destination. The flows are the account screen,
 * chain-host editing, master-password re-login with its single sign-on and two-factor steps, and
 * snippet or package sharing. A graph is set only on a fresh start. An unknown action closes the
 * activity.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import com.server.auditor.ssh.client.fragments.loginregistration.TeamSetupRequest
import com.server.auditor.ssh.client.fragments.sso.SingleSignOnSignIn
import com.server.auditor.ssh.client.navigation.totp.LoginRequireTwoFactorCode
import app.sharing.SharePackagesScreen
import app.sharing.ShareSnippetsScreen
import app.sharing.ShareSnippetsSuccessScreen
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.chainhosts.ChainHostEditor
import com.server.auditor.ssh.client.navigation.chainhosts.HostSelectionFragment
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen

/**
 * Hosts one navigation flow, chosen by the intent action: "accountFlow" is the account screen and
 * what it opens; "masterPasswordFlow" is the re-login screen (extra: email). Graphs are built in code, as aapt v1 has no navigation resources. Other flows add their action here with their graph.
 */
class FragmentNavigationContainerActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must hold a `NavHostFragment` with id `navigation_container`; the unchecked
        // `as` cast throws otherwise.
        setContentView(R.layout.fragment_navigation_container_activity)
        val navHost =
            supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        // After recreation the `NavHostFragment` restores its own graph and back stack, and
        // setting the graph again would reset the user to the start screen.
        if (savedInstanceState == null) {
            // Any action without a branch, a null action included, reaches `finish()`.
            when (intent.action) {
                "accountFlow" -> navHost.navController.setGraph(
                    navHost.navController.createGraph(R.id.account_flow, R.id.startAccountScreen) {
                        fragment<AccountStartScreen>(R.id.startAccountScreen) {
                            // The account flow is one step deep: the start screen can only open
                            // the password change.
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
                "masterPasswordFlow" -> navHost.navController.setGraph(
                    navHost.navController.createGraph(R.id.master_password_flow, R.id.masterPassword) {
                        fragment<MasterPassword>(R.id.masterPassword) {
                            // The action targets the nested graph's id, so navigating with it
                            // lands on that graph's start, `singleSignOnSignIn`.
                            action(R.id.action_masterPassword_to_single_sign_on_flow) { destinationId = R.id.single_sign_on_flow }
                            action(R.id.action_masterPassword_to_loginRequireTwoFactorCode) { destinationId = R.id.loginRequireTwoFactorCode }
                        }
                        navigation(R.id.single_sign_on_flow, R.id.singleSignOnSignIn) {
                            fragment<SingleSignOnSignIn>(R.id.singleSignOnSignIn) {
                                action(R.id.action_singleSignOnSignIn_to_teamSetupRequest) { destinationId = R.id.teamSetupRequest }
                                // The two-factor screen sits outside the nested graph, so both
                                // `MasterPassword` and `SingleSignOnSignIn` can reach the same
                                // destination.
                                action(R.id.action_singleSignOnSignIn_to_loginRequireTwoFactorCode) { destinationId = R.id.loginRequireTwoFactorCode }
                            }
                        }
                        fragment<TeamSetupRequest>(R.id.teamSetupRequest)
                        fragment<LoginRequireTwoFactorCode>(R.id.loginRequireTwoFactorCode)
                    },
                    intent.extras
                )
                "snippetSharingFeature", "packageSharingFeature" -> navHost.navController.setGraph(
                    navHost.navController.createGraph(R.id.snippet_sharing_flow, R.id.shareSnippets) {
                        fragment<ShareSnippetsScreen>(R.id.shareSnippets) {
                            // Action ids are scoped to their destination, so both share screens
                            // can declare `action_share_to_success` without clashing.
                            action(R.id.action_share_to_success) { destinationId = R.id.shareSnippetsSuccess }
                        }
                        fragment<SharePackagesScreen>(R.id.sharePackages) {
                            action(R.id.action_share_to_success) { destinationId = R.id.shareSnippetsSuccess }
                        }
                        fragment<ShareSnippetsSuccessScreen>(R.id.shareSnippetsSuccess)
                    }.apply { if (intent.action == "packageSharingFeature") setStartDestination(R.id.sharePackages) },
                    intent.extras
                )
                else -> finish()
            }
        }
    }
}

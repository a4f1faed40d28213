package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.PurchaseProPlanOverview

/**
 * Opens the screen named by the intent action (purchasePlanOverviewFlow, backUpAndSyncDevicesScreen, keepBiometricKeysOnLogoutFeature).
 * Only the plan overview is here so far: the other screens come with their own part of the app.
 */
class NavigationRouterActivity : TransparentStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == "purchasePlanOverviewFlow") {
            val host = NavHostFragment()
            supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
            host.navController.setGraph(
                host.navController.createGraph(R.id.plan_overview_flow, R.id.purchaseProPlanOverview) {
                    fragment<PurchaseProPlanOverview>(R.id.purchaseProPlanOverview)
                },
                intent.extras
            )
        }
    }
}

/*
 * Hosts a navigation graph chosen by the launching intent's action and passes the intent extras as
 * the graph's start arguments. The orientation is fixed before super.onCreate, the window is laid
 * out edge to edge behind the system bars, and touches outside the window do not finish the
 * activity.
 */
package com.server.auditor.ssh.client.navigation

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

class NavigationPopUpWhenLargeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyScreenOrientation()

        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setFinishOnTouchOutside(false)
        setContentView(R.layout.navigation_router_activity)

        val action = intent.action
        val args = intent.extras
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.main_navigation_container)
                    as NavHostFragment
        val navController = navHostFragment.navController
        val mainGraph = navController.navInflater.inflate(
            when (action) {
                // Only GRACE_PERIOD_FLOW is recognised; any other action, or a null one, throws
                // IllegalArgumentException.
                GRACE_PERIOD_FLOW -> R.navigation.grace_period_flow
                else -> throw IllegalArgumentException()
            }
        )
        navController.setGraph(mainGraph, args)
    }

    private fun applyScreenOrientation() {
        requestedOrientation = when {
            // Tablets may rotate freely; all other devices are locked to portrait.
            resources.getBoolean(R.bool.isTablet) -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        const val GRACE_PERIOD_FLOW = "gracePeriodFlow"
    }
}

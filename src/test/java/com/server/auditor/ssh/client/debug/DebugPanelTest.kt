/*
 * Drives the debug panel reached from the main screen's drawer. For the panel tests it first sets
 * FLAG_DEBUGGABLE on the application info and then builds SshNavigationDrawerActivity. One test
 * flips stored flags and unshares records through the panel's controls. Another works the
 * connection progress prototype dialog. The last checks that without the flag the drawer hides the
 * panel item. waitFor runs the main looper while polling, so posted work can finish before
 * assertions.
 */
package com.server.auditor.ssh.client.debug

import android.content.pm.ApplicationInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The debug panel of a debug build, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {
    /**
     * Set up but not made visible; each call builds a new activity, so flags set before the call
     * are in place when it starts.
     */
    private fun mainScreen() = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()

    /**
     * Polls for up to 5 s, running queued main-looper tasks and sleeping 20 ms between checks. The
     * closing assertTrue checks once more and fails the test if time ran out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun aDebugBuildSetsFlagsAndUnsharesEverythingFromThePanel() {
        val app = App.getInstance()
        val group = GroupDBModel("prod", null, null, null).apply { isShared = true }
        app.groupDBAdapter.add(group)
        // The debuggable flag goes on the shared application info before the main screen is built.
        val info = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>().applicationInfo
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val main = mainScreen()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.debug_panel, 0)
        // Idling lets the panel's queued work complete so its views can be found from the
        // activity.
        shadowOf(Looper.getMainLooper()).idle()

        val preferences = AppStorage.getInstance().insensitiveKeyValueRepository
        main.findViewById<View>(R.id.trial_promo_showed_check_box).performClick()
        main.findViewById<View>(R.id.dark_theme_button).performClick()
        main.findViewById<View>(R.id.unshare_everything).performClick()
        // Both stored values must be set within the same 5 s wait.
        waitFor { preferences.getInt("theme_mode", -1) == 2 && preferences.getBoolean("IS_TRIAL_PROMO_SHOWED", false) }
        // Unshare everything must clear the shared flag on the group added at the start.
        waitFor { app.groupDBAdapter.itemListWhichNotDeleted.none { it.isShared } }
    }

    @Test
    fun theConnectionProgressPrototypeAddsAndMarksSteps() {
        val info = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>().applicationInfo
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val main = mainScreen()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.debug_panel, 0)
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.start_connection_flow_progress_prototype).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()

        // Each mark applies to the step added just before it: the key step fails and the password
        // step succeeds, giving two labelled rows in that order.
        dialog.findViewById<View>(R.id.add_key_step).performClick()
        dialog.findViewById<View>(R.id.mark_failed_step).performClick()
        dialog.findViewById<View>(R.id.add_password_step).performClick()
        dialog.findViewById<View>(R.id.mark_success_step).performClick()
        val steps = dialog.findViewById<ViewGroup>(R.id.connection_progress_view)
        assertEquals(listOf("Key: failed", "Password: succeeded"), (0 until steps.childCount).map { (steps.getChildAt(it) as TextView).text.toString() })
        dialog.findViewById<View>(R.id.close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Close must dismiss the dialog once the looper has run.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aReleaseBuildHasNoDebugPanel() {
        // No debuggable flag is set here, so the panel item must be hidden while the team item
        // stays visible.
        val menu = mainScreen().findViewById<NavigationView>(R.id.navigation_view).menu
        assertFalse(menu.findItem(R.id.debug_panel).isVisible)
        assertEquals(true, menu.findItem(R.id.team).isVisible)
    }
}

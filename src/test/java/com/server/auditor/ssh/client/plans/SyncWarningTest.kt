/*
 * Sets up a signed-in state by storing a username and API key, and adds an SSH key record with
 * status 2. The test then opens that key through the drawer's keys dialog and follows the
 * unsynced-data menu item to the warning sheet and from there to the plan overview. PlayBilling
 * acts as the store: it answers with prices and records purchase requests, and is reset after each
 * test so nothing leaks between tests. Along the way the test checks the sheet's text, the menu
 * icon's alpha, the plans intent, the shown prices, that buying only records a request, restore's
 * message, and that choosing Starter closes the overview.
 */
package com.server.auditor.ssh.client.plans

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.SshKeyGenActivity
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.widget.SyncWarningBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import playbilling.PlayBilling

/** A key not synced yet shows the sync warning on the key screen, which leads to the plans. */
@RunWith(RobolectricTestRunner::class)
class SyncWarningTest {

    @After
    fun resetStore() = PlayBilling.reset()

    @Test
    fun unsyncedKeyWarnsAndOpensThePlans() {
        AppStorage.getInstance().keyValueStorage.apply {
            put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
            put(AppStorage.API_KEY, "key".toByteArray())
        }
        // The key record is added before the main screen is built, so the key list opened below
        // includes it.
        App.getInstance().sshKeyDBAdapter.add(SshKeyDBModel("laptop", "", "", "").apply { status = 2 })

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.keys, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The keys drawer item shows a dialog. Clicking item 0 of its list starts the key screen.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The controller is kept so the key screen can be recreated later, as on a rotation.
        val keyGenScreen = Robolectric.buildActivity(SshKeyGenActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val keyGen = keyGenScreen.get()
        shadowOf(Looper.getMainLooper()).idle()

        // The options menu is inflated into a hand-built RoboMenu, so the test can find and select
        // the item directly.
        val menu = RoboMenu(keyGen)
        keyGen.onCreateOptionsMenu(menu)
        val item = menu.findItem(R.id.unsynced_data)
        keyGen.onOptionsItemSelected(item)
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found by the tag it is shown with.
        val sheet = keyGen.supportFragmentManager.findFragmentByTag("UnsyncedBottomSheetDialogTag") as SyncWarningBottomSheet
        val view = sheet.requireView()
        assertEquals("This key has changes that are not synced yet", view.findViewById<TextView>(R.id.title_text).text.toString())
        // While the sheet is shown, the icon's alpha is 127, about half of 255; after the sheet
        // leads on to the plans, it is back to 255.
        assertEquals(127, item.icon!!.alpha)

        view.findViewById<TextView>(R.id.open_plans_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val plans = shadowOf(keyGen).nextStartedActivity
        assertEquals(NavigationRouterActivity::class.java.name, plans.component?.className)
        // The action names the flow the router activity shows, here the plan overview.
        assertEquals("purchasePlanOverviewFlow", plans.action)
        assertEquals(255, item.icon!!.alpha)
        // Shown again, the sheet survives a rotation of the key screen.
        keyGen.onOptionsItemSelected(item)
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating the key screen while the sheet is shown must not throw; the test goes on only
        // if it does not.
        keyGenScreen.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // The plan overview shows the store's Pro prices; buying answers unpaid and the screen stays.
        val overview = Robolectric.buildActivity(NavigationRouterActivity::class.java, plans).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Get Pro", overview.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("\$99.00 / year", overview.findViewById<TextView>(R.id.yearly_button).text.toString())
        assertEquals("\$9.99 / month", overview.findViewById<TextView>(R.id.monthly_button).text.toString())
        // The same 17% as 99.00 against 9.99 × 12 = 119.88.
        assertEquals("Save 17%", overview.findViewById<TextView>(R.id.discount_label).text.toString())
        overview.findViewById<View>(R.id.yearly_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Buying the yearly plan sends exactly one request, for this product id. Since the store
        // completes no purchase, nothing is started and the overview stays open.
        assertEquals(listOf("annual_v5_99.00"), PlayBilling.getPurchaseRequests())
        assertNull(shadowOf(overview).nextStartedActivity)
        assertTrue(!overview.isFinishing)
        // Restore finds no purchase in the store and says so.
        overview.findViewById<View>(R.id.restore_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected message is read from the app's string resource, so it follows the current
        // translation.
        assertEquals(overview.getString(R.string.no_subscription_found_snackbar),
            overview.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        // The Starter page: going on with the free plan closes the overview.
        overview.findViewById<ViewPager2>(R.id.plan_view_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        overview.findViewById<View>(R.id.downgrade_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing the free plan finishes the overview.
        assertTrue(overview.isFinishing)
    }
}

package com.server.auditor.ssh.client.plans

import android.os.Looper
import android.widget.TextView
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog

/** A key not synced yet shows the sync warning on the key screen, which leads to the plans. */
@RunWith(RobolectricTestRunner::class)
class SyncWarningTest {

    @Test
    fun unsyncedKeyWarnsAndOpensThePlans() {
        AppStorage.getInstance().keyValueStorage.apply {
            put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
            put(AppStorage.API_KEY, "key".toByteArray())
        }
        App.getInstance().sshKeyDBAdapter.add(SshKeyDBModel("laptop", "", "", "").apply { status = 2 })

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.keys, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val keyGen = Robolectric.buildActivity(SshKeyGenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val menu = RoboMenu(keyGen)
        keyGen.onCreateOptionsMenu(menu)
        val item = menu.findItem(R.id.unsynced_data)
        keyGen.onOptionsItemSelected(item)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = keyGen.supportFragmentManager.findFragmentByTag("UnsyncedBottomSheetDialogTag") as SyncWarningBottomSheet
        val view = sheet.requireView()
        assertEquals("This key has changes that are not synced yet", view.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(127, item.icon!!.alpha)

        view.findViewById<TextView>(R.id.open_plans_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val plans = shadowOf(keyGen).nextStartedActivity
        assertEquals(NavigationRouterActivity::class.java.name, plans.component?.className)
        assertEquals("purchasePlanOverviewFlow", plans.action)
        assertEquals(255, item.icon!!.alpha)
    }
}

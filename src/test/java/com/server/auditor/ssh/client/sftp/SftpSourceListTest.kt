/*
 * Checks which source rows the SFTP section shows, in what order, and how choosing a group narrows
 * the list to that group's hosts. Hosts and groups are saved through the app's DB adapters before
 * the screen opens. The second test first opens app storage in a pane the way openAppStorage does.
 * It then opens that pane's connection picker and checks that the picker offers the same sources,
 * leads to the S3 chooser, and returns a picked host in its result.
 */
package com.server.auditor.ssh.client.sftp

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SFTP sources: local storage, Amazon S3, groups and saved hosts, in a pane and in the connection picker. */
@RunWith(RobolectricTestRunner::class)
class SftpSourceListTest {

    /**
     * Runs the work queued on the main looper, so that clicks and navigation take effect before
     * the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(root: View, listId: Int) = rows(shownList(root, listId)).map { firstText(it) }

    @Test
    fun aPaneOffersLocalCloudGroupsAndSavedHosts() {
        val app = App.getInstance()
        // The group is added first so that its idInDatabase exists when web refers to it through
        // groupId.
        val group = GroupDBModel("prod", null, null, null).also { app.groupDBAdapter.add(it) }
        app.hostDBAdapter.add(HostDBModel().apply { title = "web"; address = "10.0.0.2"; groupId = group.idInDatabase })
        app.hostDBAdapter.add(HostDBModel().apply { title = "db"; address = "10.0.0.3" })

        val root = openSftpSection().window.decorView
        // Section headers appear as rows too, and db has no group but is still listed under Hosts.
        assertEquals(listOf("Local", "Local storage", "Cloud", "Amazon S3", "Groups", "prod", "Hosts", "web", "db"), texts(root, R.id.hosts_list))
        tapRow(root, R.id.hosts_list, "prod")
        assertEquals(listOf("Hosts", "web"), texts(root, R.id.hosts_list))
    }

    @Test
    fun theConnectionPickerOfAnOpenPaneOffersTheSameSourcesAndReturnsTheHostPicked() {
        App.getInstance().hostDBAdapter.add(HostDBModel().apply { title = "db"; address = "10.0.0.3" })
        val main = openSftpSection()
        tapRow(main.window.decorView, R.id.hosts_list, "Local storage")
        val localPicker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        idle()
        localPicker.findViewById<View>(R.id.home_button).performClick()
        waitFor("picker to close") { localPicker.isFinishing }
        shadowOf(main).receiveResult(localPicker.intent, shadowOf(localPicker).resultCode, shadowOf(localPicker).resultIntent)
        // The pane's host info view only becomes shown once the picker result has been delivered,
        // and the next step taps it.
        waitFor("app storage") { main.findViewById<View>(R.id.sftp_host_info).isShown }

        main.findViewById<View>(R.id.sftp_host_info).performClick()
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        idle()
        val root = picker.window.decorView
        // No Groups section is expected here because this test saves no group.
        assertEquals(listOf("Local", "Local storage", "Cloud", "Amazon S3", "Hosts", "db"), texts(root, R.id.connections_recycler))
        val nav = (picker.supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment).navController
        tapRow(root, R.id.connections_recycler, "Amazon S3")
        assertEquals(R.id.s3_chooser_screen, nav.currentDestination!!.id)
        // Going back from the S3 chooser restores the list so that the host row can be tapped.
        nav.popBackStack()
        idle()
        tapRow(root, R.id.connections_recycler, "db")
        assertEquals(1001, shadowOf(picker).resultCode)
        // getSerializableExtra(String) is deprecated on newer Android API levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        assertEquals("10.0.0.3", (shadowOf(picker).resultIntent.getSerializableExtra("selected_remote_host") as Host).address)
    }
}

package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SFTP source list: local storage, Amazon S3, groups and saved hosts. */
@RunWith(RobolectricTestRunner::class)
class SftpSourceListTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.connections_recycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { i -> firstText(list.getChildAt(i)) }
    }

    private fun firstText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).map { firstText(view.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: ""
        else -> ""
    }

    private fun click(activity: Activity, text: String) {
        val list = activity.findViewById<RecyclerView>(R.id.connections_recycler)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { firstText(it) == text }
        (row.findViewById<View>(R.id.clickable_layout) ?: row).performClick()
        idle()
    }

    @Test
    fun savedHostsGroupsLocalAndCloudAreOfferedAndAHostIsPicked() {
        val app = App.getInstance()
        val group = GroupDBModel("prod", null, null, null).also { app.groupDBAdapter.add(it) }
        app.hostDBAdapter.add(HostDBModel().apply { title = "web"; address = "10.0.0.2"; groupId = group.idInDatabase })
        app.hostDBAdapter.add(HostDBModel().apply { title = "db"; address = "10.0.0.3" })

        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, Intent()).setup().get()
        idle()
        assertEquals(listOf("Local", "Local storage", "Cloud", "Amazon S3", "Groups", "prod", "Hosts", "web", "db"), texts(picker))

        click(picker, "prod")
        assertEquals(listOf("Hosts", "web"), texts(picker))
        click(picker, "web")
        assertEquals(1001, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        assertEquals("10.0.0.2", (shadowOf(picker).resultIntent.getSerializableExtra("selected_remote_host") as Host).address)
    }

    @Test
    fun localAndCloudRowsOpenTheirPickersAndNoHostsOffersANewOne() {
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, Intent()).setup().get() as FragmentActivity
        idle()
        assertEquals(listOf("Local", "Local storage", "Cloud", "Amazon S3", "Hosts", "New host"), texts(picker))
        val nav = (picker.supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment).navController
        click(picker, "Amazon S3")
        assertEquals(R.id.s3_chooser_screen, nav.currentDestination!!.id)
        nav.popBackStack()
        idle()
        click(picker, "Local storage")
        assertEquals(R.id.local_storage_selector, nav.currentDestination!!.id)
    }
}

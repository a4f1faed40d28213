package com.server.auditor.ssh.client.hosts

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.fragments.hostngroups.EditHostFragment
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hosts section of the main screen, driven as a person would: menu, rows, editor fields. */
@RunWith(RobolectricTestRunner::class)
class HostsTest {

    private val app = App.getInstance()
    private val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    private fun recycler(): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 4000)
    }

    /** The first text of each row, top to bottom. */
    private fun rows(): List<String> {
        val list = recycler()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.header_text).text.toString() }
    }

    private fun row(text: String): View {
        val list = recycler()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.header_text).text.toString() == text }
    }

    private fun menu(id: Int) {
        assertTrue(shadowOf(activity).clickMenuItem(id))
        idle()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun saveHost(title: String, address: String, port: String = "", username: String = "") {
        menu(R.id.new_host)
        assertTrue(shown() is EditHostFragment)
        type(R.id.title_edit_text, title)
        type(R.id.address_edit_text, address)
        type(R.id.port_edit_text, port)
        type(R.id.username_edit_text, username)
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
    }

    @Test
    fun mainScreenOpensOnEmptyHostsThenAHostIsAddedAndEdited() {
        assertTrue(shown() is HostsFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view_container).visibility)

        saveHost("web", "127.0.0.1", "2222", "root")

        assertTrue(shown() is HostsFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view_container).visibility)
        assertEquals(listOf("Hosts", "web"), rows())
        assertEquals("ssh, root@127.0.0.1:2222", row("web").findViewById<TextView>(R.id.status_text).text.toString())
        val record = app.hostDBAdapter.itemListWhichNotDeleted.single()
        assertEquals("127.0.0.1", record.address)
        assertEquals(2222, record.port)
        assertEquals(ApiAdapterAbstract.STATUS_TO_SYNC, record.status)

        row("web").performClick()
        idle()
        assertEquals("127.0.0.1", activity.findViewById<EditText>(R.id.address_edit_text).text.toString())
        type(R.id.title_edit_text, "web-1")
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(listOf("Hosts", "web-1"), rows())
        assertEquals("web-1", app.hostDBAdapter.getItemByLocalId(record.idInDatabase)!!.title)
    }

    @Test
    fun hostEditorRefusesAMissingAddressOrABadPort() {
        saveHost("no address", "")
        assertTrue(shown() is EditHostFragment)
        assertNotNull(activity.findViewById<EditText>(R.id.address_edit_text).error)

        type(R.id.address_edit_text, "example.org")
        type(R.id.port_edit_text, "70000")
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertTrue(shown() is EditHostFragment)
        assertNotNull(activity.findViewById<EditText>(R.id.port_edit_text).error)
        assertTrue(app.hostDBAdapter.itemListWhichNotDeleted.isEmpty())
    }
}

/*
 * Exercises the history section: a quick connect records an entry, the entry reconnects when
 * tapped, and entries are deleted one at a time or all at once. The test checks the visible rows
 * against the history database's not-deleted items after each step. Rows include a day header
 * above the entries, which is why row counts run one above entry counts. The drawer activity is
 * built once at construction and kept for the whole test.
 */
package com.server.auditor.ssh.client.connections

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The history section lists past connections: connect again, delete one, clear all. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Closed after each test, which also disconnects the sessions the test opened.
     */
    private val server = SshTestServer()
    /**
     * Intents parked by nextStarted while it waits for a different screen class.
     */
    private val started = mutableListOf<Intent>()
    private val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    @After
    fun tearDown() = server.close()

    /**
     * Opens a drawer section by menu id, as a tap on that item would.
     */
    private fun section(id: Int) = main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(id, 0)

    /**
     * Measures and lays out the list before returning it, so its row views exist as children.
     */
    private fun list(): RecyclerView = main.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 4000)
    }

    /**
     * Row texts from top to bottom, read from the history_title view of every laid-out row, header
     * rows included.
     */
    private fun rows(): List<String> = list().let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.history_title).text.toString() } }

    @Test
    fun pastConnectionsAreConnectedAgainDeletedAndCleared() {
        section(R.id.connections)
        waitFor("connections section") { main.findViewById<View>(R.id.quick_connect_layout) != null }
        main.findViewById<View>(R.id.quick_connect_layout).performClick()
        waitFor("quick connect field") { main.findViewById<View>(R.id.quick_connect_edit_text) != null }
        main.findViewById<EditText>(R.id.quick_connect_edit_text).setText("ssh alice@127.0.0.1 -p ${server.port}")
        main.findViewById<View>(R.id.buttonConnect).performClick()
        answerFlow(server.password, started, trust = true)
        waitFor("session") { connectedSessions() == 1 }

        section(R.id.history)
        // Two rows for one connection: a day header first, then the entry, so the entry sits at
        // index 1.
        waitFor("history row under its day") { rows().size == 2 && rows()[1] == "alice@127.0.0.1" }

        // Index 1 is the entry row; clicking it reconnects to the same host.
        list().getChildAt(1).performClick()
        // The host key was trusted during the first connection, so only the password is asked.
        answerFlow(server.password, started, trust = false)
        waitFor("second session") { connectedSessions() == 2 }
        // The reconnect makes a second history record.
        assertEquals(2, App.getInstance().historyDbAdapter.itemListWhichNotDeleted.size)
        // The list does not refresh by itself, so the fragments' resume code is run by hand to
        // make them read history again.
        main.supportFragmentManager.fragments.forEach { it.onResume() }
        // Three rows: one day header above both entries.
        waitFor("two history rows") { rows().size == 3 }

        // A long click on an entry starts action mode, which holds the delete action.
        list().getChildAt(1).performLongClick()
        waitFor("action mode") { main.findViewById<View>(R.id.delete) != null }
        main.findViewById<View>(R.id.delete).performClick()
        // Both the database and the list must drop by one; the header stays, so two rows remain.
        waitFor("one history row left") { App.getInstance().historyDbAdapter.itemListWhichNotDeleted.size == 1 && rows().size == 2 }

        // Clear all asks first; the positive button of the newest dialog confirms.
        assertTrue(shadowOf(main).clickMenuItem(R.id.clear_all_connections))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the database and the list end up empty, the header row included.
        waitFor("history cleared") { App.getInstance().historyDbAdapter.itemListWhichNotDeleted.isEmpty() && rows().isEmpty() }
    }
}

/*
 * Drives the main screen's connections section end to end against a local SSH server and a local
 * shell. Each test builds the drawer activity once, opens the section through the navigation menu
 * and acts on the list by tapping real views. It then waits on both the visible rows and the
 * SessionManager's session ids, so list and sessions must agree. Intents that nextStarted passes
 * over are kept in started, so a later call can still pick up a screen that opened earlier.
 */
package com.server.auditor.ssh.client.connections

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The connections section: open connections are listed, duplicated, closed one by one and all at once. */
@RunWith(RobolectricTestRunner::class)
class ConnectionsTest {
    /**
     * Bound to a free loopback port on construction; tearDown closes it, which also disconnects
     * every terminal session.
     */
    private val server = SshTestServer()
    /**
     * Shared with nextStarted and answerFlow: activity intents popped while looking for another
     * class are parked here for later calls.
     */
    private val started = mutableListOf<Intent>()
    /**
     * Built at construction, so every test starts with the main screen already set up and visible.
     */
    private val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    @After
    fun tearDown() = server.close()

    /**
     * Returns the connection titles of the rows now laid out, from top to bottom.
     */
    private fun rows(): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at a fixed 1080 by 4000 size first; without this childCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.connection_title).text.toString() }
    }

    /**
     * Long-clicks the row at this position to start action mode, then clicks the action with this
     * id once it appears.
     */
    private fun selectRowAndClick(position: Int, action: Int) {
        // Called only for its layout pass, so the row at this position exists as a child view.
        rows()
        main.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position).performLongClick()
        waitFor("action mode") { main.findViewById<View>(action) != null }
        main.findViewById<View>(action).performClick()
    }

    @Test
    fun openConnectionsAreListedDuplicatedAndClosed() {
        // Switches the drawer to the connections section the way a menu tap would.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.connections, 0)
        waitFor("connections section") { main.findViewById<View>(R.id.quick_connect_layout) != null }
        main.findViewById<View>(R.id.quick_connect_layout).performClick()
        waitFor("quick connect field") { main.findViewById<View>(R.id.quick_connect_edit_text) != null }
        main.findViewById<EditText>(R.id.quick_connect_edit_text).setText("ssh alice@127.0.0.1 -p ${server.port}")
        main.findViewById<View>(R.id.buttonConnect).performClick()
        // trust is true because this is the first visit, so the flow shows the fingerprint step
        // before the password step.
        answerFlow(server.password, started, trust = true)
        waitFor("first session") { connectedSessions() == 1 }
        // The row title is user@host only; the port is not part of it.
        waitFor("row of the connection") { rows() == listOf("alice@127.0.0.1") }

        // The duplicate is a second session to the same place; the host key is known by now.
        selectRowAndClick(0, R.id.duplicate)
        // With trust false, answerFlow skips the fingerprint step and waits straight for the
        // password step.
        answerFlow(server.password, started, trust = false)
        waitFor("second session") { connectedSessions() == 2 }
        waitFor("two rows") { rows() == listOf("alice@127.0.0.1", "alice@127.0.0.1") }

        selectRowAndClick(0, R.id.close_connection)
        // Both the list and the session manager must drop to one, so closing a row also ends its
        // session.
        waitFor("one row left") { rows().size == 1 && SessionManager.getInstance().terminalSessionIds.size == 1 }

        // Opening a row shows its terminal.
        rows()
        // A plain click, not a long one, so no action mode starts.
        main.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        nextStarted(TerminalActivity::class.java, started)

        // clickMenuItem returns true only when the activity handled the item.
        assertEquals(true, shadowOf(main).clickMenuItem(R.id.close_all_connections))
        waitFor("no rows") { rows().isEmpty() }
        // The hint's parent is checked, since the container holds the visibility, not the hint
        // itself.
        assertEquals(View.VISIBLE, (main.findViewById<View>(R.id.empty_hint).parent as View).visibility)
        assertEquals(0, SessionManager.getInstance().terminalSessionIds.size)
    }

    @Test
    fun localTerminalRunsAShellOnTheDevice() {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.connections, 0)
        waitFor("connections section") { main.findViewById<View>(R.id.quick_connect_layout) != null }
        // The local terminal needs no connection flow, so the next started screen is the terminal
        // itself.
        assertEquals(true, shadowOf(main).clickMenuItem(R.id.local_terminal))
        val terminal = nextStarted(TerminalActivity::class.java, started)
        waitFor("shell to start") { connectedSessions() == 1 }
        // The backslashes keep Kotlin from expanding the dollar signs, so the shell gets $((6*7))
        // and $(pwd); the output reads "42 [path]".
        terminal.findViewById<EditText>(R.id.terminal_input).setText("echo \$((6*7)) \"[\$(pwd)]\"")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        val screen = terminal.findViewById<TextView>(R.id.terminal_view)
        // The shell started in the app storage folder, which it made: pwd prints it.
        val private = File(TermiusApplication.getInstance().filesDir, "private").absolutePath
        // The echoed command line ends with a quote and a bracket, not with the expanded text, so
        // only real output matches; trim drops padding before the prompt.
        waitFor("command output") { screen.text.lines().any { it.trim().endsWith("42 [$private]") } }
    }
}

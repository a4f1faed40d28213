/*
 * Checks that snippets reach a live SSH session by driving the app under Robolectric against a
 * local SshTestServer. Each test builds the main drawer activity and moves through it with drawer
 * menu ids and clicks. It reads results from the terminal view's text and from the SessionManager
 * connection's command history. The started list goes to nextStarted with each activity class the
 * flow is expected to open. A script with a {{name}} placeholder passes through answerVariables
 * before it runs, both from the snippets section and from the terminal's snippets panel.
 */
package com.server.auditor.ssh.client.snippets

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import ui.snippets.CommandHistoryFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.saveScreen
import com.server.auditor.ssh.client.connections.SshTestServer
import com.server.auditor.ssh.client.connections.flowDialog
import com.server.auditor.ssh.client.connections.nextStarted
import com.server.auditor.ssh.client.connections.trustHostKey
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.fragments.snippets.SnippetProcessingActivity
import com.server.auditor.ssh.client.navigation.NavigationRouterResizableActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** Snippets on an open SSH session: run from the snippets section, and the terminal's side panels. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnippetsOnSessionTest {
    /**
     * JUnit builds a new test-class instance for each test, so each test gets its own server, and
     * tearDown closes that one.
     */
    private val server = SshTestServer()
    /**
     * This list is passed to every nextStarted call in a test. There is one list per test
     * instance, and nothing here clears it.
     */
    private val started = mutableListOf<Intent>()

    /**
     * Runs after every test, whether it passed or failed, so the server is closed even when an
     * assertion throws.
     */
    @After
    fun tearDown() = server.close()

    /** Quick connect from the main screen, as a user opens a session. */
    private fun openSession(main: SshNavigationDrawerActivity): TerminalActivity {
        // The quick-connect views exist only once the connections section is shown, so each lookup
        // waits before it clicks.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.connections, 0)
        waitFor("connections section") { main.findViewById<View>(R.id.quick_connect_layout) != null }
        main.findViewById<View>(R.id.quick_connect_layout).performClick()
        waitFor("quick connect field") { main.findViewById<View>(R.id.quick_connect_edit_text) != null }
        main.findViewById<EditText>(R.id.quick_connect_edit_text).setText("ssh alice@127.0.0.1 -p ${server.port}")
        main.findViewById<View>(R.id.buttonConnect).performClick()
        // The connect click opens the connection flow. Its dialog asks for host-key trust first
        // and the password second, and the test waits for each step's view before touching it.
        val flow = nextStarted(NewConnectionFlowActivity::class.java, started)
        val dialog = flow.flowDialog()
        waitFor("fingerprint step") { dialog.view?.findViewById<View>(R.id.trust_progress) != null }
        dialog.requireView().findViewById<View>(R.id.trust_progress).performClick()
        waitFor("password step") { dialog.view?.findViewById<View>(R.id.password_input_field) != null }
        dialog.requireView().findViewById<EditText>(R.id.password_input_field).setText(server.password)
        dialog.requireView().findViewById<View>(R.id.continue_button).performClick()
        waitFor("flow to close") { flow.isFinishing }
        val terminal = nextStarted(TerminalActivity::class.java, started)
        // Returns only once some session in the SessionManager reports itself connected, because a
        // started terminal activity does not mean the connection is up.
        waitFor("session to connect") { SessionManager.getInstance().terminalSessionIds.any { SessionManager.getInstance().getTerminalSession(it).isConnected } }
        return terminal
    }

    private fun sessionHistory(): List<String> {
        // single() throws if there is no terminal session or more than one, so the history checks
        // always read the one session the test opened. The id is widened to Long for
        // getActiveConnection.
        val id = SessionManager.getInstance().terminalSessionIds.single()
        return SessionManager.getInstance().getActiveConnection(id.toLong()).historyCommands.toList()
    }

    private fun layOut(recycler: RecyclerView) {
        // Gives the list a fixed size of 1080 by 4000 pixels so the RecyclerView attaches its rows
        // as children. Without a layout pass, childCount can stay at zero.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
    }

    private fun rowTitled(recycler: RecyclerView, title: String): View {
        var found: View? = null
        // Each check idles the main looper, lays the list out again and rescans the rows, since
        // the adapter may fill in later. A row matches when its title_view or its command_title
        // text equals the title exactly, and the first match wins.
        waitFor("row $title") {
            shadowOf(Looper.getMainLooper()).idle()
            layOut(recycler)
            found = (0 until recycler.childCount).map { recycler.getChildAt(it) }.firstOrNull { row ->
                listOf(R.id.title_view, R.id.command_title).any { row.findViewById<TextView>(it)?.text?.toString() == title }
            }
            found != null
        }
        // The !! assumes waitFor returns only after its condition has held, which leaves found
        // set.
        return found!!
    }

    /** The variables screen that screen opened asks for the value of {{name}}; it is typed and run. */
    private fun answerVariables(from: Activity, name: String, value: String) {
        // Takes the activity that the click started for a result and builds it from that intent.
        // Its result is then handed back to the caller by hand, because the two activities are run
        // separately here.
        val setupIntent = shadowOf(from).nextStartedActivityForResult.intent
        val setup = Robolectric.buildActivity(NavigationRouterResizableActivity::class.java, setupIntent).setup().get()
        // Only the first field is read. The snippets used here have one placeholder each, and the
        // field's hint carries the variable name without braces.
        val field = setup.findViewById<LinearLayout>(R.id.variables_container).getChildAt(0) as EditText
        assertEquals(name, field.hint.toString())
        field.setText(value)
        setup.findViewById<View>(R.id.snippet_run).performClick()
        // Returns setup's result intent with RESULT_OK under the original request intent. Idling
        // afterwards lets the caller handle the result before the next step.
        shadowOf(from).receiveResult(setupIntent, Activity.RESULT_OK, shadowOf(setup).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun snippetWithVariablesRunsOnTheOpenSession() {
        // The {{name}} placeholder is why clicking this snippet's row leads to the variables
        // screen that answerVariables fills in.
        App.getInstance().snippetApiAdapter.postItem(SnippetDBModel("greet", "echo hello {{name}}"))
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        val terminal = openSession(main)

        // openSession left the connections section on screen, so the drawer is used again to
        // switch to snippets.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        shadowOf(Looper.getMainLooper()).idle()
        rowTitled(main.findViewById(R.id.recycler_view), "greet").performClick()

        // With name set to "snippets", the script becomes "echo hello snippets".
        answerVariables(main, "name", "snippets")

        // The run screen lists the open session; a tap runs the snippet there.
        val sessions = main.findViewById<LinearLayout>(R.id.snippet_run_sessions)
        // The one row is the session openSession created.
        assertEquals(1, sessions.childCount)
        sessions.getChildAt(0).performClick()
        val processing = nextStarted(SnippetProcessingActivity::class.java, started)
        assertTrue(processing.isFinishing)
        // The shell prints its prompt before the output: the echoed words end a line without the command.
        waitFor("snippet output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.endsWith("hello snippets") && !it.contains("echo") } }
        // The history holds the script with the value filled in, not the {{name}} template.
        assertEquals(listOf("echo hello snippets"), sessionHistory())
    }

    /** The run screen offers the saved hosts too: a tap connects to the host and runs the snippet there. */
    @Test
    fun snippetRunsOnASavedHost() {
        // The backslash stops Kotlin from interpolating, so the shell receives $((6*7)) and prints
        // on-42. Matching on-42 shows the shell evaluated the expression rather than echoing the
        // script text.
        App.getInstance().snippetApiAdapter.postItem(SnippetDBModel("answer", "echo on-\$((6*7))"))
        // The saved host carries the test server's address, port, user and password, so it can be
        // listed and used on the run screen.
        App.getInstance().hostDBWriter.postItem(HostDBModel().apply {
            title = "box"; address = "127.0.0.1"; port = server.port; username = server.user; password = server.password
        })
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // This script has no placeholder, so no variables screen comes up and the click leads
        // straight to the run screen.
        rowTitled(main.findViewById(R.id.recycler_view), "answer").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val hosts = main.findViewById<LinearLayout>(R.id.snippet_run_hosts)
        // "All hosts" comes first, so the saved host box is at index 1.
        assertEquals(listOf("All hosts", "box"), (0 until hosts.childCount).map { (hosts.getChildAt(it) as TextView).text.toString() })
        hosts.getChildAt(1).performClick()
        assertTrue(nextStarted(SnippetProcessingActivity::class.java, started).isFinishing)
        // No session is open in this test, so the run goes through a new connection, and
        // trustHostKey takes the host-key step before the terminal appears.
        trustHostKey(started)
        val terminal = nextStarted(TerminalActivity::class.java, started)
        // The line is trimmed before the match, so spaces after the output do not matter.
        waitFor("snippet output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("on-42") } }
    }

    @Test
    fun historyCommandSavedAsSnippetThenPickedFromTheSnippetsPanel() {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        val terminal = openSession(main)
        // The sent command becomes the first history entry, which the history panel then lists.
        terminal.findViewById<EditText>(R.id.terminal_input).setText("echo from history")
        terminal.findViewById<View>(R.id.terminal_send).performClick()

        // History panel: a long press selects the command, save keeps it as a snippet.
        terminal.findViewById<View>(R.id.terminal_history_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rowTitled(terminal.findViewById(R.id.listView), "echo from history").performLongClick()
        val history = terminal.supportFragmentManager.fragments.filterIsInstance<CommandHistoryFragment>().single()
        // The action mode opened by the long press is held in the fragment's private actionMode
        // field, so it is read by reflection. Renaming that field breaks this line.
        val actionMode = CommandHistoryFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }
        (actionMode.get(history) as ActionMode).menu.performIdentifierAction(R.id.save, 0)
        // The saved snippet's script is the full command text.
        assertEquals(listOf("echo from history"), App.getInstance().snippetDBAdapter.itemListWhichNotDeleted.map { it.script })

        // Posted after the history save, so the panel holds both this snippet and the one saved
        // from history.
        App.getInstance().snippetApiAdapter.postItem(SnippetDBModel("greet", "echo hi {{who}}"))
        // Snippets panel, on screen: a tap types the snippet into the session.
        terminal.findViewById<View>(R.id.terminal_snippets_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = terminal.findViewById<RecyclerView>(R.id.recycler_view)
        // The snippet saved from history is found by the row title "echo", not by its full
        // command.
        rowTitled(panel, "echo")
        saveScreen(terminal, "terminal-snippets-panel")
        // Checks that the panel really has space on screen: it is shown, has a non-zero height,
        // and its first row has a height too.
        assertTrue(panel.isShown && panel.height > 0 && panel.getChildAt(0).height > 0)
        rowTitled(panel, "echo").performClick()
        // Running the panel snippet adds a second entry to the session history.
        waitFor("second run") { sessionHistory().size == 2 }
        // A snippet with variables first asks for their values there too.
        terminal.findViewById<View>(R.id.terminal_snippets_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rowTitled(terminal.findViewById(R.id.recycler_view), "greet").performClick()
        answerVariables(terminal, "who", "there")
        waitFor("third run") { sessionHistory().size == 3 }
        // The history keeps order and duplicates: the typed command, the same script run from the
        // panel, and then greet with who set to "there".
        assertEquals(listOf("echo from history", "echo from history", "echo hi there"), sessionHistory())
    }
}

/*
 * Runs quick connect to a local SSH server the way a user would, then checks the terminal and the
 * stored records. After the command is typed, the connection flow activity shows the host key
 * fingerprint and then the password prompt; once it finishes, a terminal activity starts. Commands
 * go through the terminal's input field, and their output is read from its text view. Native
 * graphics mode is set so saveScreen can draw the terminal to an image.
 */
package com.server.auditor.ssh.client.connections

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.saveScreen
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Quick connect from the main screen's connections section to a local SSH server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickConnectTest {
    /**
     * A fresh server on a free port for each test; tearDown stops it.
     */
    private val server = SshTestServer()
    /**
     * Intents that nextStarted passes over are parked here until a call for their class.
     */
    private val started = mutableListOf<Intent>()

    @After
    fun tearDown() = server.close()

    /**
     * Clicks the child view with this id, looked up from this view.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun quickConnectTrustsTheHostLogsInAndRunsACommand() {
        quickConnect("ssh alice@127.0.0.1 -p ${server.port}")

        // The flow activity is started from the intent the app fired, since the test environment
        // does not launch activities.
        val flow = nextStarted(NewConnectionFlowActivity::class.java, started)
        val dialog = flow.flowDialog()
        // view is null until the dialog's step is created, hence the safe call.
        waitFor("fingerprint step") { dialog.view?.findViewById<View>(R.id.trust_progress) != null }
        // The fingerprint shown is an SHA256 digest, as the text's prefix shows.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.fingerprint_message).text.contains("SHA256:"))
        dialog.requireView().click(R.id.trust_progress)
        waitFor("password step") { dialog.view?.findViewById<View>(R.id.password_input_field) != null }
        dialog.requireView().findViewById<EditText>(R.id.password_input_field).setText(server.password)
        dialog.requireView().click(R.id.continue_button)
        // The flow finishes itself once login succeeds; the terminal intent comes next.
        waitFor("flow to close") { flow.isFinishing }

        val terminal = nextStarted(TerminalActivity::class.java, started)
        // Any connected session will do; only one is opened here.
        waitFor("session to connect") { SessionManager.getInstance().terminalSessionIds.any { SessionManager.getInstance().getTerminalSession(it).isConnected } }
        // The escaped dollar keeps Kotlin from expanding it, so the shell prints 42.
        terminal.findViewById<EditText>(R.id.terminal_input).setText("echo \$((6*7))")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        waitFor("command output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("42") } }
        saveScreen(terminal, "terminal")
        // The output and the input are on screen, not only in the views.
        assertTrue(listOf(R.id.terminal_view, R.id.terminal_input).all { terminal.findViewById<View>(it).let { v -> v.isShown && v.height > 0 } })
        // A line's return and its line feed may come in two writes: the line keeps its text.
        terminal.findViewById<EditText>(R.id.terminal_input).setText("printf 'hello\\r'; sleep 1; printf '\\n'; echo \$((6*8))")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        waitFor("second command output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("48") } }
        // The line still ends with hello, so the late line feed did not clear its text.
        assertTrue(terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("hello") })

        // Exactly one history record, for the quick-connected host and user, and one known host
        // from the trusted fingerprint.
        val history = App.getInstance().historyDbAdapter.itemListWhichNotDeleted
        assertEquals(listOf("127.0.0.1"), history.map { it.hostname })
        assertEquals("alice", history[0].username)
        assertEquals(1, App.getInstance().knownHostsDBAdapter.itemListWhichNotDeleted.size)
    }
}

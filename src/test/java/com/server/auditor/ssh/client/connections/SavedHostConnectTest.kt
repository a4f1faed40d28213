/*
 * Covers connecting from saved hosts in the hosts list, including hosts that are not fully set up.
 * Each test writes host, snippet and config rows straight to the app database, then taps the host
 * by title through tapHost. The tests answer the flow activities that follow: host and port or
 * protocol and port setup, fingerprint, key choice, snippet error. They then check sessions,
 * terminal output or what was saved back to the host. Every setup flow finishes and starts a new
 * flow activity for the login, so each step is picked up with a fresh nextStarted call.
 */
package com.server.auditor.ssh.client.connections

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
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
import org.robolectric.Shadows.shadowOf

/** A tap on a saved host of the main screen's hosts list connects to it. */
@RunWith(RobolectricTestRunner::class)
class SavedHostConnectTest {
    /**
     * Shared by most tests; the key tests start a second, key-only server of their own.
     */
    private val server = SshTestServer()
    /**
     * Intents parked by nextStarted while it waits for a different screen class.
     */
    private val started = mutableListOf<Intent>()

    @After
    fun tearDown() = server.close()

    /**
     * Stores a host titled box for the test server's user and returns its local id; a null port
     * leaves the port unset, so the flow asks for it.
     */
    private fun saveHost(port: Int?, password: String, address: String = "127.0.0.1"): Long = App.getInstance().hostDBWriter.postItem(HostDBModel().apply {
        title = "box"
        this.address = address
        this.port = port
        username = server.user
        this.password = password
        // Stamped with the current time, like a real edit.
        updatedAt = System.currentTimeMillis()
    })

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun tappingASavedHostOpensItsTerminal() {
        // The password is saved with the host, so after the fingerprint the flow finishes without
        // a password step.
        saveHost(server.port, server.password)
        tapHost("box")

        val flow = nextStarted(NewConnectionFlowActivity::class.java, started)
        val dialog = flow.flowDialog()
        waitFor("fingerprint step") { dialog.view?.findViewById<View>(R.id.trust_progress) != null }
        dialog.requireView().click(R.id.trust_progress)
        // The flow closes straight after the trust click, which shows the stored password was
        // used.
        waitFor("flow to close") { flow.isFinishing }

        val terminal = nextStarted(TerminalActivity::class.java, started)
        waitFor("session to connect") { connectedSessions() == 1 }
        terminal.findViewById<EditText>(R.id.terminal_input).setText("echo saved-\$((6*7))")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        // The saved- prefix tells this output apart from the other tests' 42.
        waitFor("command output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("saved-42") } }
    }

    /** Taps the saved host whose SSH settings name a startup snippet of this script; trusts its host key. */
    private fun connectWithStartupSnippet(script: String): NewConnectionFlowDialog {
        // Row order matters: the config refers to the snippet's id, and the host to the config's
        // id.
        val snippetId = App.getInstance().snippetDBAdapter.add(SnippetDBModel("greet", script))
        val configId = App.getInstance().sshConfigDBAdapter.add(SshRemoteConfigDBModel().apply { startupSnippetId = snippetId })
        val hostId = saveHost(server.port, server.password)
        // Reloads the saved host and writes it back with the config id; the !! fails the test if
        // the host was not stored.
        App.getInstance().hostDBWriter.putItem(App.getInstance().hostDBAdapter.getItemByLocalId(hostId)!!.apply { sshConfigId = configId })
        tapHost("box")
        // The returned flow is still open, so the caller can wait for its next step.
        return trustHostKey(started)
    }

    /** The host editor gives a new host a stored key and a startup snippet: a tap logs in with the key and runs the snippet. */
    @Test
    fun theEditorsKeyAndStartupSnippetAreUsedOnceConnected() {
        // Stored before the editor opens so the startup snippet spinner lists it.
        App.getInstance().snippetDBAdapter.add(SnippetDBModel("greet", "echo started-\$((6*7))"))
        // This server accepts only the stored key, so a connection proves the editor attached that
        // key; use stops it at the end.
        SshTestServer(publicKeyOnly = storeKey("laptop key")).use { keys ->
            val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
            shadowOf(main).clickMenuItem(R.id.new_host)
            // Lets the menu action's posted work run so the editor's fields exist.
            shadowOf(Looper.getMainLooper()).idle()
            mapOf(R.id.title_edit_text to "box", R.id.address_edit_text to "127.0.0.1", R.id.port_edit_text to "${keys.port}",
                R.id.username_edit_text to keys.user).forEach { (id, text) -> main.findViewById<EditText>(id).setText(text) }
            // Position 1 is chosen on both spinners; exactly one key and one snippet are stored at
            // this point.
            main.findViewById<Spinner>(R.id.ssh_key_spinner).setSelection(1)
            main.findViewById<Spinner>(R.id.startup_snippet_spinner).setSelection(1)
            // The save button is looked up from the window's decor view, the root of everything on
            // screen.
            main.window.decorView.click(R.id.save_button)
            tapHost("box")
            trustHostKey(started)
            val terminal = nextStarted(TerminalActivity::class.java, started)
            // The snippet runs in the terminal without being typed, printing started-42.
            waitFor("snippet output") { terminal.findViewById<TextView>(R.id.terminal_view).text.lines().any { it.trim().endsWith("started-42") } }
        }
    }

    /** The key step's "save to host" (on for a saved host) makes the picked key the host's: the next tap logs in with it unasked. */
    @Test
    fun aKeyPickedWithSaveToHostLogsInNextTime() {
        SshTestServer(publicKeyOnly = storeKey("laptop key")).use { keys ->
            saveHost(keys.port, "")
            tapHost("box")
            val flow = trustHostKey(started)
            waitFor("key step") { flow.view?.findViewById<View>(R.id.ssh_keys_list) != null }
            // The switch starts on because the host is saved.
            assertTrue(flow.requireView().findViewById<SwitchCompat>(R.id.save_to_host_switch).isChecked)
            val list = flow.requireView().findViewById<RecyclerView>(R.id.ssh_keys_list)
            // The key list is laid out by hand so its first row exists to be clicked.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            // The only stored key is the first row.
            list.getChildAt(0).performClick()
            waitFor("session to connect") { connectedSessions() == 1 }
            tapHost("box")
            // The second tap gets no answers from the test, so a second connected session can only
            // come from the key saved to the host.
            waitFor("the next session to log in with the saved key") { connectedSessions() == 2 }
        }
    }

    /** A startup snippet that asks for a variable cannot run: the flow says so; retry connects again. */
    @Test
    fun aStartupSnippetWithVariablesShowsTheSnippetErrorStep() {
        // The {{name}} placeholder needs a value that a startup snippet cannot be given.
        val flow = connectWithStartupSnippet("echo {{name}}")
        waitFor("snippet error step") { flow.view?.findViewById<View>(R.id.retry_button) != null }
        // The footer names the missing variable.
        assertTrue(flow.requireView().findViewById<TextView>(R.id.footer_text).text.contains("name"))
        // single fails the test unless exactly one session exists at this point.
        val first = SessionManager.getInstance().terminalSessionIds.single()
        // Retry replaces the session: the wait holds once a session exists and the first id is
        // gone.
        flow.requireView().click(R.id.retry_button)
        waitFor("a new session in place of the first") {
            SessionManager.getInstance().terminalSessionIds.let { it.isNotEmpty() && first !in it }
        }
        // The new session runs into the same snippet, and its flow shows the step again.
        val again = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        waitFor("snippet error step again") { again.view?.findViewById<View>(R.id.retry_button) != null }
    }

    /** A host without an address: the host-and-port step asks for both and saves them with the host. */
    @Test
    fun aHostWithoutAnAddressAsksForHostAndPort() {
        // Empty address and no port, so the flow starts with the host and port step instead of the
        // protocol step.
        val hostId = saveHost(null, server.password, address = "")
        tapHost("box")
        val setup = nextStarted(NewConnectionFlowActivity::class.java, started)
        val dialog = setup.flowDialog()
        waitFor("host and port step") { dialog.view?.findViewById<View>(R.id.host_input_field) != null }
        dialog.requireView().findViewById<EditText>(R.id.host_input_field).setText("127.0.0.1")
        dialog.requireView().findViewById<EditText>(R.id.port_input_field).setText(server.port.toString())
        dialog.requireView().click(R.id.save_and_continue_button)
        // Setup has its own flow activity, which finishes before the login flow starts.
        waitFor("setup to close") { setup.isFinishing }

        val flow = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        waitFor("fingerprint step") { flow.view?.findViewById<View>(R.id.trust_progress) != null }
        flow.requireView().click(R.id.trust_progress)
        waitFor("session to connect") { connectedSessions() == 1 }
        val host = App.getInstance().hostDBAdapter.getItemByLocalId(hostId)!!
        // The entered address and port were written back to the host row.
        assertEquals("127.0.0.1" to server.port, host.address to host.port)
    }

    /** A host without a port: protocol, then port (saved), then host key and password (saved). */
    @Test
    fun aHostNotSetUpAsksForProtocolAndPortAndSavesThemWithThePassword() {
        // The password is left unset here, so the login flow asks for it.
        val hostId = saveHost(null, "")
        tapHost("box")

        val setup = nextStarted(NewConnectionFlowActivity::class.java, started)
        val dialog = setup.flowDialog()
        waitFor("protocol step") { dialog.view?.findViewById<View>(R.id.ssh_option_button) != null }
        dialog.requireView().click(R.id.ssh_option_button)
        waitFor("port step") { dialog.view?.findViewById<View>(R.id.port_input_field) != null }
        // 70000 is above 65535, the largest TCP port, so the button stays disabled.
        dialog.requireView().findViewById<EditText>(R.id.port_input_field).setText("70000")
        assertEquals(false, dialog.requireView().findViewById<View>(R.id.save_and_continue_button).isEnabled)
        dialog.requireView().findViewById<EditText>(R.id.port_input_field).setText(server.port.toString())
        dialog.requireView().click(R.id.save_and_continue_button)
        waitFor("setup to close") { setup.isFinishing }
        // The port is saved once setup closes, before any login.
        assertEquals(server.port, App.getInstance().hostDBAdapter.getItemByLocalId(hostId)!!.port)

        val flow = nextStarted(NewConnectionFlowActivity::class.java, started)
        val login = flow.flowDialog()
        waitFor("fingerprint step") { login.view?.findViewById<View>(R.id.trust_progress) != null }
        login.requireView().click(R.id.trust_progress)
        waitFor("password step") { login.view?.findViewById<View>(R.id.password_input_field) != null }
        // The password step offers save and continue for a saved host; using it stores the
        // password.
        assertEquals(View.VISIBLE, login.requireView().findViewById<View>(R.id.save_and_continue_button).visibility)
        login.requireView().findViewById<EditText>(R.id.password_input_field).setText(server.password)
        login.requireView().click(R.id.save_and_continue_button)
        waitFor("flow to close") { flow.isFinishing }

        nextStarted(TerminalActivity::class.java, started)
        waitFor("session to connect") { connectedSessions() == 1 }
        // The typed password is now the host's.
        assertEquals(server.password, App.getInstance().hostDBAdapter.getItemByLocalId(hostId)!!.password)
    }

    /** Mosh in the protocol step: its port is saved, and the session (over SSH) is recorded as Mosh. */
    @Test
    fun aHostSetUpForMoshConnectsAsMosh() {
        // No port, so the protocol step comes first.
        saveHost(null, server.password)
        tapHost("box")
        val dialog = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        waitFor("protocol step") { dialog.view?.findViewById<View>(R.id.m_osh_option_button) != null }
        dialog.requireView().click(R.id.m_osh_option_button)
        waitFor("port step") { dialog.view?.findViewById<View>(R.id.port_input_field) != null }
        dialog.requireView().findViewById<EditText>(R.id.port_input_field).setText(server.port.toString())
        // The setup flow is not waited on to finish; the next nextStarted call waits for the login
        // flow.
        dialog.requireView().click(R.id.save_and_continue_button)

        val login = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        waitFor("fingerprint step") { login.view?.findViewById<View>(R.id.trust_progress) != null }
        login.requireView().click(R.id.trust_progress)
        // The session is over SSH to this server, yet history records it as Mosh, the protocol
        // picked.
        waitFor("connection in history") { App.getInstance().historyDbAdapter.itemListWhichNotDeleted.isNotEmpty() }
        assertEquals("mosh", App.getInstance().historyDbAdapter.itemListWhichNotDeleted.single().connectionType)
    }
}

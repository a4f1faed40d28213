/*
 * Runs an interactive /bin/sh behind a loopback server socket and drives the app's telnet
 * connections to it, checking the terminal session end to end. serveShell must run before a
 * connection starts, because the socket accepts one client on a daemon thread. That thread pipes
 * bytes both ways between the client and the shell through pump. The first test uses quick
 * connect, types a command into the terminal page and waits for its output. The second sets up a
 * saved host for telnet through the connection flow.
 */
package com.server.auditor.ssh.client.connections

import android.view.View
import android.widget.EditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalFragment
import com.valmenex.terminal.transport.telnet.TelnetSessionTransport
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Quick connect over telnet to a shell that the test serves on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
class TelnetConnectTest {
    /**
     * Port 0 lets the system pick a free port, which the tests read through localPort; the backlog
     * of 1 and the loopback address fit the single local client each test makes.
     */
    private val shellServer = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    /** The shell ends when its input does: nothing of this test outlives it. */
    @After
    fun tearDown() {
        // Disconnecting first closes the telnet link from the app side, which ends the shell's
        // input. Closing the listener then frees the port, and makes a pending accept throw in its
        // daemon thread if no client ever came.
        SessionManager.getInstance().disconnectAllTerminalSessions()
        shellServer.close()
    }

    /**
     * Copies bytes until read returns -1 at end of stream. Each chunk is flushed at once, so a
     * prompt or short output reaches the other side without waiting for the buffer to fill. use
     * closes the destination when the source ends or a copy throws.
     */
    private fun pump(from: InputStream, to: OutputStream) = to.use {
        val buffer = ByteArray(1024)
        while (true) {
            val count = from.read(buffer)
            if (count < 0) return
            to.write(buffer, 0, count)
            to.flush()
        }
    }

    /**
     * Accepts a single connection and starts an interactive shell with stderr merged into stdout.
     * A second daemon thread copies socket to shell while this thread copies shell to socket, and
     * the socket closes once the shell's output ends. Daemon threads keep a hanging shell from
     * holding the JVM open.
     */
    private fun serveShell() = thread(isDaemon = true) {
        shellServer.accept().use { socket ->
            val shell = ProcessBuilder("/bin/sh", "-i").redirectErrorStream(true).start()
            thread(isDaemon = true) { pump(socket.getInputStream(), shell.outputStream) }
            pump(shell.inputStream, socket.getOutputStream())
        }
    }

    /**
     * single throws unless exactly one open session uses the telnet transport.
     */
    private fun telnetSessionId() = SessionManager.getInstance().terminalSessionIds
        .single { SessionManager.getInstance().getTerminalSession(it).transport is TelnetSessionTransport }

    @Test
    fun quickConnectOverTelnetRunsACommand() {
        serveShell()
        // The quick connect line gives the loopback address and, after -p, the port the server
        // bound.
        quickConnect("telnet 127.0.0.1 -p ${shellServer.localPort}")
        val terminal = nextStarted(TerminalActivity::class.java)
        // Only this test's session counts: the terminal shows a page per open session.
        val sessionId = telnetSessionId()
        waitFor("session to connect") { SessionManager.getInstance().getTerminalSession(sessionId).isConnected }
        val page = terminal.supportFragmentManager.fragments.filterIsInstance<TerminalFragment>().single { it.sessionId == sessionId }
        // Waiting for any text first means the shell is ready before the command is typed.
        waitFor("the shell's prompt") { page.binding.terminalView.text.isNotEmpty() }
        // The backslash keeps Kotlin from treating $ as a template, so the shell receives
        // $((6*7)). It prints telnet-42 only if it really evaluated the arithmetic.
        page.binding.terminalInput.setText("echo telnet-\$((6*7))")
        page.binding.sendButton.performClick()
        // The terminal also shows the typed command, which ends in )) rather than telnet-42, so
        // only the shell's output line matches. The limit here is 60 s.
        waitFor("command output", 60_000) { page.binding.terminalView.text.lines().any { it.trim().endsWith("telnet-42") } }
        // Exactly one history record must exist, and it must carry the telnet connection type.
        assertEquals("telnet", App.getInstance().historyDbAdapter.itemListWhichNotDeleted.single().connectionType)
    }

    /** A saved host not set up yet: Telnet in the protocol step asks only for the port, then connects. */
    @Test
    fun aHostSetUpForTelnetInTheFlowConnectsOverTelnet() {
        serveShell()
        // The host gets a title, an address and updatedAt set to now, but no port or protocol
        // settings.
        App.getInstance().hostDBWriter.postItem(HostDBModel().apply { title = "router"; address = "127.0.0.1"; updatedAt = System.currentTimeMillis() })
        tapHost("router")
        val dialog = nextStarted(NewConnectionFlowActivity::class.java).flowDialog()
        // Steps appear asynchronously and the dialog's view can still be null, hence the null-safe
        // lookup inside the wait and requireView only afterwards.
        waitFor("protocol step") { dialog.view?.findViewById<View>(R.id.telnet_option_button) != null }
        dialog.requireView().findViewById<View>(R.id.telnet_option_button).performClick()
        waitFor("port step") { dialog.view?.findViewById<View>(R.id.port_input_field) != null }
        // The port typed is the one the shell server bound.
        dialog.requireView().findViewById<EditText>(R.id.port_input_field).setText(shellServer.localPort.toString())
        dialog.requireView().findViewById<View>(R.id.continue_button).performClick()
        // any rather than single is used here, so the wait ends as soon as one telnet session is
        // connected.
        waitFor("telnet session to connect") { SessionManager.getInstance().terminalSessionIds.any {
            SessionManager.getInstance().getTerminalSession(it).let { session -> session.transport is TelnetSessionTransport && session.isConnected }
        } }
    }
}

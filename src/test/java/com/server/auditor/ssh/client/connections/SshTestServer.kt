/*
 * Shared helpers for the connection tests: an in-process SSH server plus functions that drive the
 * Android screens under Robolectric. Background work in the app posts to the main looper, so every
 * wait goes through waitFor, which runs that looper between checks. nextStarted turns the intents
 * the app fires into real activities, parking other classes in a caller-held list. answerFlow and
 * trustHostKey build on it to answer the connection flow; quickConnect and tapHost start
 * connections from the main screen; storeKey makes a stored key the key-only server accepts.
 */
package com.server.auditor.ssh.client.connections

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.jcraft.jsch.JSch
import com.jcraft.jsch.KeyPair
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.valmenex.termius.libtermius.wrappers.SessionManager
import org.apache.sshd.common.config.keys.AuthorizedKeyEntry
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge
import org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractiveFactory
import org.apache.sshd.server.auth.pubkey.UserAuthPublicKeyFactory
import java.security.PublicKey
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.session.ServerSession
import org.apache.sshd.server.shell.ProcessShellFactory
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * An SSH server on a free loopback port whose one user runs a real shell, for the tests. It takes
 * the password, or only keyboard-interactive (the password as the answer), or only that public key.
 * With infoRoundFirst, keyboard-interactive first sends an info-only round (no prompts), then asks the password.
 */
class SshTestServer(
    val user: String = "alice",
    val password: String = "secret",
    interactiveOnly: Boolean = false,
    infoRoundFirst: Boolean = false,
    publicKeyOnly: PublicKey? = null
) : AutoCloseable {
    /**
     * Configured and started while the object is being built, so a new instance is already
     * listening.
     */
    private val server: SshServer = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        // Port 0 lets the system pick a free port; the port property reads the one actually bound.
        port = 0
        // A generated host key, so the flow meets a host it has not seen before.
        keyPairProvider = SimpleGeneratorHostKeyProvider()
        // Password login is allowed for this user only, unless a mode below replaces the allowed
        // methods.
        setPasswordAuthenticator { u, p, _ -> u == user && p == password }
        // Only keyboard-interactive is offered; the default authenticator checks the answer with
        // the password authenticator.
        if (interactiveOnly) userAuthFactories = listOf(UserAuthKeyboardInteractiveFactory.INSTANCE)
        if (infoRoundFirst) keyboardInteractiveAuthenticator = object : DefaultKeyboardInteractiveAuthenticator() {
            private var informed = false
            // The first challenge has an instruction and no prompts; every later one is the
            // default password prompt.
            override fun generateChallenge(s: ServerSession, u: String, lang: String?, sub: String?): InteractiveChallenge =
                if (informed) super.generateChallenge(s, u, lang, sub) else InteractiveChallenge().apply { interactionInstruction = "Welcome"; informed = true }
            // The reply to the info-only round carries no answers, so it is refused and the client
            // must answer the next round.
            override fun authenticate(s: ServerSession, u: String, answers: List<String>) = answers.isNotEmpty() && super.authenticate(s, u, answers)
        }
        if (publicKeyOnly != null) {
            // Replaces the allowed methods, so password and keyboard-interactive are not offered.
            userAuthFactories = listOf(UserAuthPublicKeyFactory.INSTANCE)
            // Accepts the user only with a key equal to the one given.
            setPublickeyAuthenticator { u, key, _ -> u == user && KeyUtils.compareKeys(key, publicKeyOnly) }
        }
        // Each shell channel runs an interactive /bin/sh on the test machine.
        shellFactory = ProcessShellFactory("/bin/sh", "/bin/sh", "-i")
        start()
    }

    /**
     * Valid only after start; with port 0 set, it is the port the system assigned.
     */
    val port: Int get() = server.port

    override fun close() {
        // Ends every app session first, so the next test starts with no sessions left.
        SessionManager.getInstance().disconnectAllTerminalSessions()
        // Stops at once instead of waiting for open sessions to close.
        server.stop(true)
    }
}

/** Runs the main looper until the condition holds (background threads post to it), or fails. */
fun waitFor(what: String, timeoutMillis: Long = 60_000, condition: () -> Boolean) {
    // Default 60 seconds; the condition is checked after each pass of the looper, about every 20
    // ms.
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        // Runs the callbacks that background threads posted, so the condition sees their effects.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    // Fails with the label, so a timeout says which step never happened.
    fail("timed out waiting for $what")
}

/** The next screen the app started, of that class, started as the system would. */
fun <T : FragmentActivity> nextStarted(type: Class<T>, skip: MutableList<Intent> = mutableListOf()): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // An earlier call may already have parked an intent of this class; that one is taken and
    // removed first.
    var found: Intent? = skip.firstOrNull { it.component?.className == type.name }?.also { skip.remove(it) }
    waitFor("${type.simpleName} to start") {
        if (found == null) {
            // Pops one started intent per pass; intents of other classes are parked in skip for
            // later calls.
            val intent = app.nextStartedActivity
            if (intent != null) {
                if (intent.component?.className == type.name) found = intent else skip.add(intent)
            }
        }
        found != null
    }
    // The app only fired the intent, so the activity is built from it and taken through setup to
    // visible here.
    return Robolectric.buildActivity(type, found).setup().visible().get()
}

/** Answers the connection flow that a session opened: trusts the host key if asked, gives the password. */
fun answerFlow(password: String, started: MutableList<Intent>, trust: Boolean) {
    // Picks up the flow activity the connection opened, skipping other screens.
    val flow = nextStarted(com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity::class.java, started)
    val dialog = flow.flowDialog()
    // trust should be false once the host key is known, since the fingerprint step then never
    // appears.
    if (trust) {
        waitFor("fingerprint step") { dialog.view?.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.trust_progress) != null }
        dialog.requireView().findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.trust_progress).performClick()
    }
    waitFor("password step") { dialog.view?.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.password_input_field) != null }
    dialog.requireView().findViewById<android.widget.EditText>(com.server.auditor.ssh.client.R.id.password_input_field).setText(password)
    dialog.requireView().findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.continue_button).performClick()
    // The flow finishes after the password is accepted.
    waitFor("flow to close") { flow.isFinishing }
}

/** Trusts the host key in the connection flow that a session opened; returns the flow's step view. */
fun trustHostKey(started: MutableList<Intent>): NewConnectionFlowDialog {
    // Unlike answerFlow, the flow is left open, so callers can wait for the step that follows.
    val flow = nextStarted(com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity::class.java, started).flowDialog()
    waitFor("fingerprint step") { flow.view?.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.trust_progress) != null }
    flow.requireView().findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.trust_progress).performClick()
    return flow
}

/**
 * Counts only sessions that are connected, not every session id.
 */
fun connectedSessions() = SessionManager.getInstance().terminalSessionIds.count { SessionManager.getInstance().getTerminalSession(it).isConnected }

/** The connection flow's current step view. */
fun FragmentActivity.flowDialog(): NewConnectionFlowDialog =
    supportFragmentManager.findFragmentByTag(NewConnectionFlowDialog.TAG) as NewConnectionFlowDialog

/** Types the command into quick connect of the main screen's connections section and connects. */
fun quickConnect(command: String): com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity {
    // A new main activity each call, independent of any the caller built.
    val main = Robolectric.buildActivity(com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity::class.java).setup().visible().get()
    main.findViewById<com.google.android.material.navigation.NavigationView>(com.server.auditor.ssh.client.R.id.navigation_view)
        .menu.performIdentifierAction(com.server.auditor.ssh.client.R.id.connections, 0)
    waitFor("connections section") { main.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.quick_connect_layout) != null }
    main.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.quick_connect_layout).performClick()
    waitFor("quick connect field") { main.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.quick_connect_edit_text) != null }
    main.findViewById<android.widget.EditText>(com.server.auditor.ssh.client.R.id.quick_connect_edit_text).setText(command)
    main.findViewById<android.view.View>(com.server.auditor.ssh.client.R.id.buttonConnect).performClick()
    return main
}

/** Taps the saved host of this title in the main screen's hosts list. */
fun tapHost(title: String) {
    // A fresh main screen, which opens on the hosts list.
    val main = Robolectric.buildActivity(com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity::class.java).setup().visible().get()
    val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(com.server.auditor.ssh.client.R.id.recycler_view)
    // Laid out by hand so the list's rows exist as children.
    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY))
    // The first row whose header text equals the title is clicked; first throws if no row matches.
    list.layout(0, 0, 1080, 4000)
    (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(com.server.auditor.ssh.client.R.id.header_text).text.toString() == title }.performClick()
}

/** Stores a new ECDSA key under this label (its private half under the passphrase, if any); returns its public half. */
fun storeKey(label: String, passphrase: String? = null): PublicKey {
    // A 256-bit ECDSA key pair generated by JSch.
    val pair = KeyPair.genKeyPair(JSch(), KeyPair.ECDSA, 256)
    // The private key in text form, encrypted only when a passphrase is given.
    val private = ByteArrayOutputStream().also { pair.writePrivateKey(it, passphrase?.toByteArray()) }.toString()
    // The public key as one authorized_keys line ending in the label, trimmed of the trailing line
    // break.
    val public = ByteArrayOutputStream().also { pair.writePublicKey(it, label) }.toString().trim()
    // Stored as a key row, so the host editor and the key step can offer it.
    App.getInstance().sshKeyDBAdapter.add(SshKeyDBModel(label, "", private, public))
    // Parsed back so a key-only server can compare keys.
    return publicKeyOf(public)
}

/**
 * Parses one authorized_keys line into a Java public key.
 */
fun publicKeyOf(line: String): PublicKey = AuthorizedKeyEntry.parseAuthorizedKeyEntry(line).resolvePublicKey(null, PublicKeyEntryResolver.FAILING)

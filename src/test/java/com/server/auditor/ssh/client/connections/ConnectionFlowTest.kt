package com.server.auditor.ssh.client.connections

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.valmenex.termius.libtermius.wrappers.ConnectionFlowPrompter
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import keymanager.BiometricKeyPairProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.PublicKey

/** The steps of the connection flow and its error paths, from quick connect. */
@RunWith(RobolectricTestRunner::class)
class ConnectionFlowTest {
    /**
     * Collects the intents the app starts; nextStarted reads from it to find each new
     * NewConnectionFlowActivity.
     */
    private val started = mutableListOf<Intent>()
    /**
     * The server of the current test, kept for tearDown; it stays null when a test calls
     * quickConnect directly.
     */
    private var server: SshTestServer? = null

    /** Lets the sessions' threads finish what they post to the main thread before the next test. */
    @After
    fun tearDown() {
        server?.close()
        SessionManager.getInstance().disconnectAllTerminalSessions()
        val end = System.currentTimeMillis() + 1_000
        // Each pass calls waitFor with a condition that already holds, then sleeps 20 ms, for
        // about a second in all.
        while (System.currentTimeMillis() < end) waitFor("main thread") { true }.also { Thread.sleep(20) }
    }

    private fun start(server: SshTestServer): NewConnectionFlowDialog {
        this.server = server
        quickConnect("ssh alice@127.0.0.1 -p ${server.port}")
        return nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
    }

    /**
     * The dialog's view is null until it is created, so the wait checks it with a safe call; once
     * the id is found, requireView returns it.
     */
    private fun NewConnectionFlowDialog.waitForView(what: String, id: Int): View {
        waitFor(what) { view?.findViewById<View>(id) != null }
        return requireView().findViewById(id)
    }

    private fun NewConnectionFlowDialog.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun NewConnectionFlowDialog.click(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun aWrongPasswordIsAskedForAgain() {
        val dialog = start(SshTestServer())
        // Clicking trust_progress accepts the host's fingerprint, which moves the flow on to
        // authentication.
        dialog.waitForView("fingerprint step", R.id.trust_progress).performClick()
        val first = dialog.waitForView("password step", R.id.password_input_field)
        dialog.type(R.id.password_input_field, "wrong")
        dialog.click(R.id.continue_button)
        // Compares by identity, so only a newly shown password field counts, not the stale one
        // still on screen.
        waitFor("password asked again") { dialog.view?.findViewById<View>(R.id.password_input_field).let { it != null && it !== first } }
        assertEquals(0, connectedSessions())
        dialog.type(R.id.password_input_field, "secret")
        dialog.click(R.id.continue_button)
        waitFor("session to connect") { connectedSessions() == 1 }
    }

    /** Closing the flow at a changed host key refuses it: the known key stays, nothing logs in. */
    @Test
    fun aChangedHostKeyIsRefusedByCancellingTheFlow() {
        val test = SshTestServer()
        // A stored key that is not the test server's, so the fingerprint step reports a changed
        // key.
        val oldKey = "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIOld0ld0ld0ld0ld0ld0ld0ld0ld0ld0ld0ld0ld0ld"
        // Known hosts are keyed as "[host]:port", the form the flow looks up for a non-default
        // port.
        App.getInstance().knownHostsDBAdapter.add(KnownHostsDBModel("[127.0.0.1]:${test.port}", oldKey))
        val dialog = start(test)
        dialog.waitForView("fingerprint step", R.id.trust_progress)
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.fingerprint_message).text.contains("SHA256:"))
        val flow = dialog.requireActivity()
        // Cancelling the dialog at the fingerprint step is the refusal being tested.
        dialog.requireDialog().cancel()
        waitFor("flow to close") { flow.isFinishing }
        waitFor("login to be refused") {
            // Any session's log line containing "reject", in any case, shows the login was
            // refused.
            SessionManager.getInstance().terminalSessionIds.any { ConnectionFlowPrompter.get(it)?.logger?.lines?.any { l -> l.contains("reject", true) } == true }
        }
        assertEquals(0, connectedSessions())
        assertEquals(listOf(oldKey), App.getInstance().knownHostsDBAdapter.itemListWhichNotDeleted.map { it.publicKey })
        // A refused connection also adds nothing to the connection history.
        assertTrue(App.getInstance().historyDbAdapter.itemListWhichNotDeleted.isEmpty())
    }

    @Test
    fun keyboardInteractivePromptsAreAnsweredInTheFlow() = answerThePasswordPrompt(SshTestServer(interactiveOnly = true))

    /** A round with no prompts (info only, as servers send) is answered without a step; the password prompt follows. */
    @Test
    fun anInfoOnlyInteractiveRoundLeadsToThePasswordPrompt() =
        answerThePasswordPrompt(SshTestServer(interactiveOnly = true, infoRoundFirst = true))

    private fun answerThePasswordPrompt(server: SshTestServer) {
        val dialog = start(server)
        dialog.waitForView("fingerprint step", R.id.trust_progress).performClick()
        dialog.waitForView("prompt step", R.id.interactive_input_field)
        // "assword" matches both "Password" and "password" in the server's prompt label.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.interactive_input_label).text.contains("assword"))
        dialog.type(R.id.interactive_input_field, "secret")
        dialog.click(R.id.continue_button)
        waitFor("session to connect") { connectedSessions() == 1 }
    }

    /** Connects to a server that takes only this public key; the flow offers the stored keys: the first is picked. */
    private fun pickTheOnlyKeyAtAKeysOnlyServer(publicKey: PublicKey): String {
        val dialog = start(SshTestServer(publicKeyOnly = publicKey))
        dialog.waitForView("fingerprint step", R.id.trust_progress).performClick()
        val list = dialog.waitForView("key step", R.id.ssh_keys_list) as RecyclerView
        // Lays the list out at a fixed 1080 by 2000 size, since RecyclerView creates its row views
        // only during layout; without it getChildAt(0) would have no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Returns the first row's label, then clicks it to pick that key.
        return (list.getChildAt(0) as TextView).text.toString().also { list.getChildAt(0).performClick() }
    }

    /** A server that takes only keys: the flow offers the stored keys, then asks the key's passphrase. */
    @Test
    fun aStoredKeyIsPickedAndItsPassphraseAsked() {
        assertEquals("laptop key", pickTheOnlyKeyAtAKeysOnlyServer(storeKey("laptop key", "open sesame")))

        // After a key is picked, a new flow activity is started for the passphrase step.
        val flow = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        flow.waitForView("passphrase step", R.id.passphrase_input_field)
        flow.type(R.id.passphrase_input_field, "open sesame")
        flow.click(R.id.continue_button)
        waitFor("session to connect") { connectedSessions() == 1 }
    }

    /** Picks a key kept in the device keystore at a server that takes only it, up to the biometric prompt. */
    private fun biometricKeyLogin(): NewConnectionFlowDialog {
        val app = RuntimeEnvironment.getApplication() as TermiusApplication
        // Lets Robolectric's biometric manager report that strong biometrics can authenticate, so
        // the app offers the biometric step.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        // Generates the key pair in the Android keystore under the alias "phone-key";
        // biometricAlias on the stored key links it to that alias.
        val public = BiometricKeyPairProvider(app.keyStore, BiometricManager.from(app)) {
            KeyPairGenerator.getInstance(it, TermiusApplication.ANDROID_KEY_STORE)
        }.generate("phone-key", "phone")
        App.getInstance().sshKeyDBAdapter.add(SshKeyDBModel("phone key", "", "", public).apply { biometricAlias = "phone-key" })
        pickTheOnlyKeyAtAKeysOnlyServer(publicKeyOf(public))

        val flow = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        // The flow for the biometric key opens a biometric prompt; the test returns once it is
        // showing.
        waitFor("biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        return flow
    }

    /** The flow's biometric step unlocks the keystore key, which signs the login; an unrecognised try leaves the prompt open for another. */
    @Test
    fun aBiometricKeyIsUnlockedInTheFlow() {
        biometricKeyLogin()
        // A failed try first, then a success in the same prompt session; connecting shows the
        // failure did not end the flow.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("session to connect") { connectedSessions() == 1 }
    }

    /** A cancelled biometric prompt signs nothing: the login fails and the flow shows its log. */
    @Test
    fun aCancelledBiometricPromptRefusesTheLogin() {
        val flow = biometricKeyLogin()
        // A user cancel with the prompt's cancel error code leads to the log step and no session.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "cancelled")
        flow.waitForView("log step", R.id.logs)
        assertEquals(0, connectedSessions())
    }

    /** A connection that fails shows its log; "connect" starts it again. */
    @Test
    fun aFailedConnectionShowsItsLogAndConnectsAgain() {
        // Opening and closing a socket leaves a port that was just free and now has no listener.
        val closedPort = ServerSocket(0).use { it.localPort }
        quickConnect("ssh alice@127.0.0.1 -p $closedPort")
        val dialog = nextStarted(NewConnectionFlowActivity::class.java, started).flowDialog()
        val logs = dialog.waitForView("log step", R.id.logs) as TextView
        assertTrue(logs.text.contains("Connecting to 127.0.0.1 port $closedPort"))
        // Session ids before reconnecting, so the new session is found as the set difference.
        val sessions = SessionManager.getInstance().terminalSessionIds.toSet()
        dialog.click(R.id.connect_button)
        // The new session counts as failed once its log has more than one line; a session with no
        // logger counts as 0 lines.
        waitFor("the new session to fail too") {
            (SessionManager.getInstance().terminalSessionIds.toSet() - sessions).any { ConnectionFlowPrompter.get(it)?.logger?.lines?.size ?: 0 > 1 }
        }
    }
}

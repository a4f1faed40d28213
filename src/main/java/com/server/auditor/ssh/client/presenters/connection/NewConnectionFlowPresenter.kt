/*
 * At construction the presenter resolves the saved host and the active session from its two ids.
 * On first attach it picks a mode: when the session has a prompter it answers that prompter's
 * questions, otherwise when a host is saved it asks for that host's settings, and otherwise it
 * closes. Prompter callbacks are posted to the main looper. Each one stores the pending request,
 * and answer() replies to it once and then clears it. Settings steps write into the repository's
 * connection before startSession queues it and closes the dialog.
 */
package com.server.auditor.ssh.client.presenters.connection

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionDialogEvent
import com.server.auditor.ssh.client.models.ActiveConnection
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.connections.Connection
import com.valmenex.termius.libtermius.wrappers.ConnectionFlowPrompter
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.valmenex.termius.libtermius.wrappers.TypeOfCurrentConnection
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import connections.ConnectionsSection
import keymanager.KeyIdentity
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sshconfig.HostSshConfig
import views.NewConnectionFlowView

/**
 * Drives the connection flow. For a started session it shows each question the connection asks
 * (host key, password, passphrase, prompts, biometric unlock) and hands the answer back; on failure it shows the
 * log with "connect again". For a saved host that lacks settings it first asks for the protocol
 * and port, then starts the session.
 */
class NewConnectionFlowPresenter(private val sessionId: Int, hostId: Long) :
    MvpPresenter<NewConnectionFlowView>(), ConnectionFlowPrompter.Listener {

    /**
     * A negative host id means there is no saved host.
     */
    private val savedHost: HostDBModel? = if (hostId >= 0) App.getInstance().hostDBAdapter.getItemByLocalId(hostId) else null
    private val sessionConnection: ActiveConnection? = SessionManager.getInstance().getActiveConnection(sessionId.toLong())

    /**
     * The saved host's id wins; otherwise the id of the host the running session belongs to, which
     * may be null.
     */
    val connectionIdProvider = ConnectionIdProvider(savedHost?.idInDatabase ?: sessionConnection?.hostId)
    val saveHelper = ConnectionSaveHelper()
    /**
     * The session's own connection, else one built from the saved host, else an empty connection
     * with an empty address.
     */
    val connectionRepository = ConnectionSettingsRepository(sessionConnection ?: savedHost?.let { ConnectionsSection.fromHost(it) } ?: ActiveConnection(""))
    val sshKeyRepository = SshKeyRepository()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null when the session has no prompter, which sends the flow to the settings steps or closes
     * it.
     */
    private val prompter: ConnectionFlowPrompter? = ConnectionFlowPrompter.get(sessionId)
    private var request: ConnectionFlowPrompter.Request? = null
    /**
     * Answers to the current keyboard-interactive request, kept in prompt order.
     */
    private val interactiveAnswers = ArrayList<String>()
    private var connectionType: TypeOfCurrentConnection = TypeOfCurrentConnection.Unknown
    /**
     * Starts on only when a saved host exists; the protocol and port steps show it as their save
     * option.
     */
    private var saveToHost = savedHost != null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A known host id makes the flow SavedHost even when a session exists; QuickConnect
        // applies only to a session without a host id.
        connectionType = when {
            connectionIdProvider.currentId() != null -> TypeOfCurrentConnection.SavedHost(connectionIdProvider.currentId()!!.toLong())
            sessionConnection != null -> TypeOfCurrentConnection.QuickConnect
            else -> TypeOfCurrentConnection.Unknown
        }
        when {
            // Registers this presenter as the prompter's listener; onDestroy detaches it.
            prompter != null -> prompter.attach(this)
            savedHost != null -> showProtocolStep(savedHost)
            else -> viewState.close()
        }
    }

    override fun onDestroy() {
        prompter?.detach()
        super.onDestroy()
    }

    fun updateConnectionType(type: TypeOfCurrentConnection) {
        connectionType = type
    }

    /**
     * The prompter's title is preferred over the connection's title.
     */
    private fun hostTitle() = prompter?.hostTitle ?: connectionRepository.connection.title

    /**
     * The event is stored as pending before it is shown, and loading is turned off because the
     * flow now waits for the user.
     */
    private fun show(event: ConnectionDialogEvent) {
        viewState.setPendingEvent(event)
        viewState.showEvent(event)
        viewState.setLoading(false)
    }

    // Questions of a started session

    override fun onRequest(request: ConnectionFlowPrompter.Request) = mainHandler.post {
        // Stores the request so answer() can reply to it; a new request replaces one that has not
        // been answered.
        this.request = request
        when (request.kind) {
            ConnectionFlowPrompter.Kind.HOST_KEY ->
                HostFingerprintRequestAction(request.hostTitle, request.keyType, request.fingerprint, this)()
            ConnectionFlowPrompter.Kind.PASSWORD ->
                show(ConnectionDialogEvent.PasswordStep(request.hostTitle, connectionIdProvider.currentId() != null))
            ConnectionFlowPrompter.Kind.PASSPHRASE -> show(
                ConnectionDialogEvent.PassphraseStep(
                    string(R.string.connection_flow_passphrase_title),
                    TermiusApplication.getAppContext().getString(R.string.connection_flow_passphrase_description, request.instruction),
                    false
                )
            )
            ConnectionFlowPrompter.Kind.BIOMETRIC -> show(ConnectionDialogEvent.BiometricStep)
            ConnectionFlowPrompter.Kind.INTERACTIVE -> {
                interactiveAnswers.clear()
                // A request with no prompts is answered at once with an empty array.
                if (request.prompts.isEmpty()) answer(interactiveAnswers.toTypedArray()) else showNextPrompt(request)
            }
        }
    }.let { }

    private fun showNextPrompt(request: ConnectionFlowPrompter.Request) {
        // The number of answers so far is the index of the next prompt: after one answer,
        // prompts[1] is shown.
        show(ConnectionDialogEvent.InteractiveInputStep(request.prompts[interactiveAnswers.size]))
    }

    /**
     * Each callback ends in .let { } so that it returns Unit instead of post's Boolean.
     */
    override fun onConnected() = mainHandler.post { viewState.close() }.let { }

    override fun onFailed(message: String) = mainHandler.post {
        val keys = sshKeyRepository.getKeys()
        val identity = connectionRepository.connection.sshProperties?.identity
        // Offers a stored key only when the message begins with AUTH_FAIL, the connection has no
        // key and at least one stored key exists; otherwise the log is shown.
        if (message.startsWith(AUTH_FAIL) && identity?.sshKeyId == null && keys.isNotEmpty()) {
            // The server took no password or prompt: the user may log in with a stored key.
            val saved = connectionIdProvider.currentId() != null
            // Both flags are true only when the flow has a host id.
            show(ConnectionDialogEvent.SshKeyStep(hostTitle(), keys, saved, saved))
            return@post
        }
        // The logger's lines joined by newlines, or the bare message when there is no logger.
        val logs = prompter?.logger?.lines?.joinToString("\n") ?: message
        ConnectionLogsAction(connectionType, logs, this)()
    }.let { }

    override fun onSnippetError(message: String) = mainHandler.post {
        show(ConnectionDialogEvent.SnippetErrorStep(hostTitle(), string(R.string.connection_flow_snippet_error_header), null, message))
    }.let { }

    private fun answer(value: Any?) {
        // Does nothing without a pending request; clearing the request first turns a repeated tap
        // into a no-op, so each request is answered once.
        val current = request ?: return
        request = null
        // Loading stays on until the next prompter callback shows a step or closes the flow.
        viewState.setLoading(true)
        prompter?.answer(current, value)
    }

    fun onFingerprintTrusted() = answer(true)

    fun onPasswordEntered(password: String) = answer(password)

    /** The password also goes into the saved host, for the next connection. */
    fun onPasswordEnteredWithSave(password: String) {
        // The saved host is written before the answer goes to the session.
        updateSavedHost { it.password = password }
        answer(password)
    }

    /** Changes the saved host the flow is about and writes it. */
    private fun updateSavedHost(change: (HostDBModel) -> Unit) {
        // Without a host id, or when no stored host has that id, nothing changes; otherwise the
        // change is stamped with the current time and written.
        connectionIdProvider.currentId()?.let { id ->
            App.getInstance().hostDBAdapter.getItemByLocalId(id.toLong())?.let { host ->
                change(host)
                host.updatedAt = System.currentTimeMillis()
                App.getInstance().hostDBWriter.putItem(host)
            }
        }
    }

    fun onPassphraseContinueClicked(passphrase: String) = answer(passphrase)

    fun onPassphraseSaveAndContinueClicked(passphrase: String) = answer(passphrase)

    fun onInteractiveInputSubmitted(text: String) {
        // Ignored when no request is pending.
        val current = request ?: return
        interactiveAnswers.add(text)
        // With three prompts, the first and second answers show the next prompt, and the third
        // sends all three as one array.
        if (interactiveAnswers.size < current.prompts.size) {
            showNextPrompt(current)
        } else {
            answer(interactiveAnswers.toTypedArray())
        }
    }

    fun onInteractiveInputCancelled() {
        // A null answer is sent, and the dialog closes whatever the session does with it.
        answer(null)
        viewState.close()
    }

    // After a failure

    fun onLogsShown() = Unit

    /** Starts the same connection again, as a new session. */
    fun onConnectClicked() {
        // The session's own connection is preferred. The old session is disconnected before a
        // clone is queued as a new session.
        val connection = sessionConnection ?: connectionRepository.connection
        SessionManager.getInstance().disconnectTerminalSession(sessionId)
        TerminalConnectionManager.enqueueStartTerminalSession(connection.cloneConnection())
        viewState.close()
    }

    fun onEditHostClicked() = viewState.close()

    // Settings of a saved host, before its session starts

    private fun showProtocolStep(host: HostDBModel) {
        // A host without an address is asked for an address and a port instead of a protocol.
        if (host.address.isNullOrEmpty()) {
            show(ConnectionDialogEvent.HostPortStep("", host.port?.toString() ?: "", true))
            return
        }
        show(
            ConnectionDialogEvent.ProtocolStep(
                host.title ?: "", host.address, true, saveToHost,
                host.port?.toString(), null, null
            )
        )
    }

    /** Whether the protocol step chose Mosh: the port step then saves the Mosh settings. */
    private var moshSelected = false

    /**
     * The port field is filled with the host's port, or "22"; the flag chooses the SSH path in the
     * port step.
     */
    fun onSshSelected() = show(ConnectionDialogEvent.PortStep(savedHost?.port?.toString() ?: "22", saveToHost)).also { moshSelected = false }

    fun onMoshSelected() = show(ConnectionDialogEvent.PortStep(savedHost?.port?.toString() ?: "22", saveToHost)).also { moshSelected = true }

    /**
     * Telnet always fills in "23" and leaves moshSelected as it was; its own port step handlers
     * ignore that flag.
     */
    fun onTelnetSelected() = show(ConnectionDialogEvent.PortOnlyStep("23", saveToHost))

    fun onSaveToHostToggled(checked: Boolean) {
        saveToHost = checked
    }

    fun onDefaultSettingToggled(checked: Boolean) = Unit

    fun onStrictHostToggled(checked: Boolean) = Unit

    fun onHostPortContinueClicked(port: String, host: String) {
        connectionRepository.saveSshSettings(port)
        // The SSH settings are stored before the copy is made, so the copy has the parsed port,
        // and cloneWithHost then swaps in the typed address.
        startSession(ActiveConnection(connectionRepository.connection).let { cloneWithHost(it, host) })
    }

    fun onHostPortSaveAndContinueClicked(port: String, host: String) {
        // The typed address goes into the stored host when the flow has a host id.
        connectionIdProvider.currentId()?.let { id ->
            App.getInstance().hostDBAdapter.getItemByLocalId(id.toLong())?.let {
                it.address = host
                App.getInstance().hostDBWriter.putItem(it)
            }
        }
        SshSaveAndContinueAction(port, this)()
        startSession(cloneWithHost(connectionRepository.connection, host))
    }

    private fun cloneWithHost(connection: Connection, host: String): Connection {
        // The copy takes the given address and carries over the host id, alias, each protocol's
        // properties and the type.
        val copy = ActiveConnection(host)
        copy.hostId = connection.hostId
        copy.alias = connection.alias
        connection.configs.forEach { (type, properties) -> copy.setConfig(type, properties) }
        copy.type = connection.type
        return copy
    }

    fun onPortContinueClicked(port: String) {
        // The earlier protocol choice decides between Mosh and SSH settings; the Mosh command is
        // passed as empty.
        if (moshSelected) connectionRepository.saveMoshSettings(port, "") else connectionRepository.saveSshSettings(port)
        startSession(connectionRepository.connection)
    }

    fun onPortSaveAndContinueClicked(port: String) {
        if (moshSelected) MoshSaveAndContinueAction(port, "", this)() else SshSaveAndContinueAction(port, this)()
        startSession(connectionRepository.connection)
    }

    fun onPortOnlyContinueClicked(port: String) {
        connectionRepository.saveTelnetSettings(port)
        startSession(connectionRepository.connection)
    }

    fun onPortOnlySaveAndContinueClicked(port: String) {
        TelnetSaveAndContinueAction(port, this)()
        startSession(connectionRepository.connection)
    }

    /** The key logs in for this connection; with save it becomes the saved host's key too. */
    fun onSshKeySelected(key: SshKeyDBModel, saveToHost: Boolean) {
        // With save on, the key is written to the stored host before it is loaded for this
        // connection.
        if (saveToHost) updateSavedHost { HostSshConfig.setKey(it, key.idInDatabase) }
        presenterScope.launch {
            val loaded = SshKeyLoader(this@NewConnectionFlowPresenter, KeyIdentity(key.idInDatabase))()
            // Works on a clone, so the repository's connection keeps its identity; the new
            // identity keeps the username and password and adds the loaded key's id.
            val connection = connectionRepository.connection.cloneConnection()
            val properties = connection.sshProperties
            properties.identity = Identity(properties.identity?.username, properties.identity?.password, loaded.idInDatabase, true)
            // The failed session is disconnected before the new one starts.
            SessionManager.getInstance().disconnectTerminalSession(sessionId)
            startSession(connection)
        }
    }

    fun onBiometricAuthSucceeded() = answer(true)

    fun onBiometricAuthFailed() = answer(false)

    fun onSnippetRetryClicked() = onConnectClicked()

    /** Starts the session and shows its terminal. */
    private fun startSession(connection: Connection) {
        // The terminal opens only when the queue returns QUEUE_OK. NEW_TASK is needed because the
        // activity starts from the application context.
        TerminalConnectionManager.enqueueStartTerminalSession(connection) { result ->
            if (result != TerminalConnectionManager.QUEUE_OK) return@enqueueStartTerminalSession
            val context = TermiusApplication.getAppContext()
            context.startActivity(
                Intent(context, TerminalActivity::class.java).putExtra(TerminalActivity.EXTRA_SESSION_ID, connection.id.toInt())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        // The dialog closes at once, without waiting for the queue's callback.
        viewState.close()
    }

    companion object {
        /** How the SSH library words a login that no method of the server accepted. */
        private const val AUTH_FAIL = "Auth fail"
    }

    /**
     * Reads a string resource through the application context.
     */
    private fun string(id: Int) = TermiusApplication.getAppContext().getString(id)
}

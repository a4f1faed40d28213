/*
 * Hosts the connection flow in a dialog whose only view is a FrameLayout, into which showEvent
 * inflates the binding for each event and pairs it with a step view that talks to the shared
 * NewConnectionFlowPresenter. show swaps the container's child, records the step as currentView,
 * binds its listeners and then shows the event, so setLoading always acts on the step on screen.
 * The presenter is built from the session id and host id passed by newInstance, and dismissing the
 * dialog finishes its activity.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.connectionflow.BiometricAuthView
import app.connectionflow.ConnectionFlowView
import app.connectionflow.FingerprintView
import app.connectionflow.HostEditView
import app.connectionflow.HostPortStepView
import app.connectionflow.InteractiveInputView
import app.connectionflow.PassphraseStepView
import app.connectionflow.PasswordRequestView
import app.connectionflow.PortOnlyStepView
import app.connectionflow.PortStepView
import app.connectionflow.ProtocolSelectionView
import app.connectionflow.SnippetErrorView
import app.connectionflow.SshKeySelectView
import app.viewbinding.BiometricStepBinding
import app.viewbinding.FingerprintStepBinding
import app.viewbinding.HostEditBinding
import app.viewbinding.HostPortStepBinding
import app.viewbinding.InteractiveInputBinding
import app.viewbinding.PassphraseStepBinding
import app.viewbinding.PasswordStepBinding
import app.viewbinding.PortOnlyStepBinding
import app.viewbinding.PortStepBinding
import app.viewbinding.ProtocolSelectionBinding
import app.viewbinding.SnippetErrorBinding
import app.viewbinding.SshKeySelectBinding
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import views.NewConnectionFlowView

/**
 * The dialog that walks a connection through the steps that need the user: each event of the
 * presenter shows its step's view in place of the previous one.
 */
class NewConnectionFlowDialog : MvpAppCompatDialogFragment(), NewConnectionFlowView {

    /** The steps of the flow and what each shows. */
    sealed class ConnectionDialogEvent {
        /**
         * Carries the host's alias and address, whether saving to the host is offered and checked,
         * and the current SSH, Mosh and Telnet parameter texts, each of which may be null.
         */
        class ProtocolStep(
            val alias: String,
            val host: String,
            val isSaveToHostAvailable: Boolean,
            val isSaveToHostChecked: Boolean,
            val sshParams: String?,
            val moshParams: String?,
            val telnetParams: String?
        ) : ConnectionDialogEvent()

        /**
         * The three port steps carry the port as text and whether save-and-continue is shown;
         * HostPortStep also carries the host.
         */
        class HostPortStep(val host: String, val port: String, val isSaveAndContinueVisible: Boolean) : ConnectionDialogEvent()
        class PortStep(val port: String, val isSaveAndContinueVisible: Boolean) : ConnectionDialogEvent()
        class PortOnlyStep(val port: String, val isSaveAndContinueVisible: Boolean) : ConnectionDialogEvent()
        class PasswordStep(val hostTitle: String, val isSavePasswordAvailable: Boolean) : ConnectionDialogEvent()
        class PassphraseStep(val title: String, val description: String, val isSaveAndContinueVisible: Boolean) : ConnectionDialogEvent()
        class InteractiveInputStep(val prompt: String) : ConnectionDialogEvent()
        class FingerprintStep(val hostTitle: String, val keyType: String, val fingerprint: String) : ConnectionDialogEvent()
        /**
         * Lists the keys to choose from for the host, with the state of the save-to-host choice.
         */
        class SshKeyStep(
            val hostTitle: String,
            val sshKeys: List<SshKeyDBModel>,
            val isSaveToHostChecked: Boolean,
            val isSaveToHostVisible: Boolean
        ) : ConnectionDialogEvent()

        /**
         * Carries no data, so a single object serves every biometric prompt.
         */
        object BiometricStep : ConnectionDialogEvent()

        /** After a failure: the connection's log, with "connect again" and "edit host". */
        class ConnectionLogsEvent(val logs: String, private val hasChanges: Boolean, private val isKnown: Boolean) : ConnectionDialogEvent() {
            // The constructor values are private: hasChanges is exposed only as isConnectEnabled
            // and isKnown only as shouldFocusEditHost.
            fun isConnectEnabled(): Boolean = hasChanges
            fun shouldFocusEditHost(): Boolean = isKnown
        }

        /**
         * Only the header error is required; the body and variable errors may be null.
         */
        class SnippetErrorStep(
            val hostTitle: String,
            val headerError: String,
            val bodyError: String?,
            val variableError: String?
        ) : ConnectionDialogEvent()

        /** Settings were saved; the connection goes on. */
        object ConnectionSavedEvent : ConnectionDialogEvent()
    }

    val presenter by moxyPresenter {
        // requireArguments throws when the dialog has no argument bundle; -1 is read only when a
        // key is missing from it.
        NewConnectionFlowPresenter(requireArguments().getInt(ARG_SESSION_ID, -1), requireArguments().getLong(ARG_HOST_ID, -1))
    }

    private lateinit var container: FrameLayout
    /**
     * The step on screen, or null before the first event; setLoading does nothing while it is
     * null.
     */
    private var currentView: ConnectionFlowView<*>? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // A bare FrameLayout is enough because each step brings its own inflated layout.
        container = FrameLayout(inflater.context)
        return container
    }

    override fun setPendingEvent(event: ConnectionDialogEvent) {
        // The presenter keeps the pending step; a rebuilt screen is shown it through showEvent.
    }

    /**
     * Needs onCreateView to have run, since every branch inflates into the lateinit container.
     */
    override fun showEvent(event: ConnectionDialogEvent) {
        val inflater = layoutInflater
        when (event) {
            is ConnectionDialogEvent.ProtocolStep -> ProtocolSelectionBinding.inflate(inflater, container, false)
                .let { show(it.root, ProtocolSelectionView(it, presenter), event) }
            is ConnectionDialogEvent.HostPortStep -> HostPortStepBinding.inflate(inflater, container, false)
                .let { show(it.root, HostPortStepView(it, presenter), event) }
            is ConnectionDialogEvent.PortStep -> PortStepBinding.inflate(inflater, container, false)
                .let { show(it.root, PortStepView(it, presenter), event) }
            is ConnectionDialogEvent.PortOnlyStep -> PortOnlyStepBinding.inflate(inflater, container, false)
                .let { show(it.root, PortOnlyStepView(it, presenter), event) }
            is ConnectionDialogEvent.PasswordStep -> PasswordStepBinding.inflate(inflater, container, false)
                .let { show(it.root, PasswordRequestView(it, presenter), event) }
            is ConnectionDialogEvent.PassphraseStep -> PassphraseStepBinding.inflate(inflater, container, false)
                .let { show(it.root, PassphraseStepView(it, presenter), event) }
            is ConnectionDialogEvent.InteractiveInputStep -> InteractiveInputBinding.inflate(inflater, container, false)
                .let { show(it.root, InteractiveInputView(it, presenter), event) }
            is ConnectionDialogEvent.FingerprintStep -> FingerprintStepBinding.inflate(inflater, container, false)
                .let { show(it.root, FingerprintView(it, presenter), event) }
            is ConnectionDialogEvent.SshKeyStep -> SshKeySelectBinding.inflate(inflater, container, false)
                .let { show(it.root, SshKeySelectView(it, presenter), event) }
            is ConnectionDialogEvent.BiometricStep -> BiometricStepBinding.inflate(inflater, container, false)
                .let { show(it.root, BiometricAuthView(it, presenter), event) }
            is ConnectionDialogEvent.ConnectionLogsEvent -> HostEditBinding.inflate(inflater, container, false)
                .let { binding ->
                    val view = HostEditView(binding, presenter)
                    // The edit button is shown only when the event marks the host as known.
                    view.setEditButtonVisible(event.shouldFocusEditHost())
                    show(binding.root, view, event)
                }
            is ConnectionDialogEvent.SnippetErrorStep -> SnippetErrorBinding.inflate(inflater, container, false)
                .let { show(it.root, SnippetErrorView(it, presenter), event) }
            // A saved-settings event leaves the current step on screen unchanged.
            ConnectionDialogEvent.ConnectionSavedEvent -> Unit
        }
    }

    private fun <T : ConnectionDialogEvent> show(root: View, view: ConnectionFlowView<T>, event: T) {
        // Removing the old child first keeps exactly one step in the container.
        container.removeAllViews()
        container.addView(root)
        // currentView changes before binding, so a setLoading call during bindListeners or
        // showStep already targets this step.
        currentView = view
        view.bindListeners()
        view.showStep(event)
    }

    override fun setLoading(isLoading: Boolean) {
        // Loading disables the current step's input, and the end of loading enables it again.
        currentView?.let { if (isLoading) it.disableInput() else it.enableInput() }
    }

    override fun close() {
        // Allowing state loss lets the presenter close the dialog even after the fragment's state
        // was saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing the dialog in any way ends the activity it lives in; activity is null once
        // detached, and then nothing is finished.
        activity?.finish()
    }

    companion object {
        /**
         * Tag under which callers can add and find this dialog in a fragment manager.
         */
        const val TAG = "new_connection_flow"
        private const val ARG_SESSION_ID = "session_id"
        private const val ARG_HOST_ID = "host_id"

        /** The flow of a started session (its questions), or of a saved host before it starts. */
        @JvmStatic
        fun newInstance(sessionId: Int, hostId: Long) = NewConnectionFlowDialog().apply {
            // Both ids are always stored, so a dialog made here never reads the -1 defaults.
            arguments = Bundle().apply {
                putInt(ARG_SESSION_ID, sessionId)
                putLong(ARG_HOST_ID, hostId)
            }
        }
    }
}

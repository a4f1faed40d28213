/*
 * Renders the connection log step. It shows the log text, enables or disables the connect button
 * per event, scrolls to the newest lines and routes connect and edit-host clicks to the presenter.
 * Callbacks given to invokeCallback run immediately, and the presenter can hide the edit button.
 */
package app.connectionflow;

import android.view.View;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.viewbinding.HostEditBinding;

public final class HostEditView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionLogsEvent> {

    private final HostEditBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public HostEditView(
        @NonNull HostEditBinding binding,
        @NonNull NewConnectionFlowPresenter presenter
    ) {
        this.binding = binding;
        this.presenter = presenter;
    }

    public void bindListeners() {
        binding.connectButton.setOnClickListener(this::onConnectClick);
        binding.editHostButton.setOnClickListener(this::onEditHostClick);
    }

    @Override
    public void invokeCallback(@NonNull Function0<Unit> callback) {
        callback.invoke();
    }

    /**
     * The presenter is told the logs are shown right after the text is set, before the scroll
     * runs.
     */
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionLogsEvent event) {
        binding.connectButton.setEnabled(event.isConnectEnabled());
        binding.logs.setText(event.getLogs());
        presenter.onLogsShown();
        // Posted so the scroll runs after the new text is laid out; scrolling at once would stop
        // at the old content height.
        binding.logs.post(() -> scrollToBottom());
        // Focus lands on edit host when the event asks for it, otherwise on connect.
        if (event.shouldFocusEditHost()) {
            binding.editHostButton.requestFocus();
        } else {
            binding.connectButton.requestFocus();
        }
    }

    public void setEditButtonVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        binding.editHostButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void scrollToBottom() {
        binding.logsHolder.fullScroll(View.FOCUS_DOWN);
    }

    private void onConnectClick(View v) {
        presenter.onConnectClicked();
    }

    private void onEditHostClick(View v) {
        presenter.onEditHostClicked();
    }

}

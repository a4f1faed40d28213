/*
 * Shows the SSH key choice of the new-connection dialog as a list and reports a tapped key to the
 * presenter. bindListeners creates the adapter and attaches it to the list, and showStep,
 * onItemClick and the enable and disable methods all use that adapter, so bindListeners must run
 * before any of them. showStep refills the adapter's key list in place. A tap passes the key at
 * the tapped position to the presenter, along with the current state of the save-to-host switch.
 */
package app.connectionflow;

import android.graphics.Point;
import android.view.View;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;

import app.viewbinding.SshKeySelectBinding;

import fragment.sshkeys.SshKeyAdapter;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.ItemInteractListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SshKeySelectView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.SshKeyStep>, ItemInteractListener {

    private final SshKeySelectBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Null until bindListeners runs; item positions in onItemClick index its key list.
     */
    private SshKeyAdapter adapter;

    public SshKeySelectView(SshKeySelectBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionDialogEvent.SshKeyStep step) {
        // The host title is formatted into a string resource and then parsed as HTML, so markup in
        // the resource shows as styled text.
        String hostSelectTitle = binding.getRoot().getContext().getString(R.string.connection_flow_host_select_ssh_key_request, step.getHostTitle());
        binding.titleText.setText(HtmlCompat.fromHtml(hostSelectTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked());
        binding.saveToHostSwitch.setVisibility(step.isSaveToHostVisible() ? View.VISIBLE : View.GONE);

        // Clearing and refilling keeps the adapter's own list object; the enableInput call below
        // ends in notifyDataSetChanged, which redraws the rows.
        adapter.getSshKeys().clear();
        adapter.getSshKeys().addAll(step.getSshKeys());

        enableInput();
    }

    @Override
    public void bindListeners() {
        this.adapter = new SshKeyAdapter(this);
        binding.sshKeysList.setAdapter(adapter);
        binding.sshKeysList.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
    }

    @Override
    public boolean onItemLongClick(int itemPosition, Point point, BucketHolderInfo itemHolderInfo) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public boolean onItemContextClick(int itemPosition, BucketHolderInfo itemHolderInfo) {
        // Context clicks are likewise left unhandled.
        return false;
    }

    @Override
    public void onItemClick(int itemPosition, BucketHolderInfo itemHolderInfo) {
        // The switch is read at tap time, so toggling it before tapping decides whether the key is
        // saved to the host.
        presenter.onSshKeySelected(adapter.getSshKeys().get(itemPosition), binding.saveToHostSwitch.isChecked());
    }

    @Override
    public void disableInput() {
        binding.sshKeysList.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
        binding.sshKeysList.setEnabled(false);
        // notifyDataSetChanged makes the adapter rebind its rows after the enabled flag changes.
        adapter.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableInput() {
        binding.sshKeysList.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
        binding.sshKeysList.setEnabled(true);
        adapter.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    // Delegates to the interface's default implementations
    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> action) {
        ConnectionFlowView.super.withInputField(action);
    }

    @Override
    public void invokeCallback(Function0<Unit> action) {
        ConnectionFlowView.super.invokeCallback(action);
    }

    @Override
    public void setEditButtonVisible(boolean state) {
        ConnectionFlowView.super.setEditButtonVisible(state);
    }
}

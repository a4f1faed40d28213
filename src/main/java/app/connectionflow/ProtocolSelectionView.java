/*
 * Lets the user choose SSH, mOsh or Telnet for a host and set the related switches. showStep
 * writes a message that names the alias when one exists and shows the save-to-host switch only
 * when that option is offered. It also fills each protocol subtitle for which the step supplies
 * parameters. Button clicks call the matching presenter selection, and each switch click passes a
 * switch's checked state to the presenter.
 */
package app.connectionflow;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.viewbinding.ProtocolSelectionBinding;

public final class ProtocolSelectionView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.ProtocolStep> {

    private final ProtocolSelectionBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public ProtocolSelectionView(
        @NonNull ProtocolSelectionBinding view,
        @NonNull NewConnectionFlowPresenter presenter
    ) {
        this.binding = view;
        this.presenter = presenter;
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {
        // Handler names count the options in order: one is SSH, two is mOsh, three is Telnet.
        binding.sshOptionButton.setOnClickListener(this::onOptionOneClick);
        binding.mOshOptionButton.setOnClickListener(this::onOptionTwoClick);
        binding.telnetOptionButton.setOnClickListener(this::onOptionThreeClick);
        // Handlers run after a switch's click has toggled it, so isChecked reads the new state.
        binding.saveSettingSwitchCompat.setOnClickListener(this::onSaveToHostToggled);
        binding.defaultSettingSwitchCompat.setOnClickListener(this::onDefaultSettingToggled);
        binding.strictHostSwitchCompat.setOnClickListener(this::onStrictToggled);
    }

    /* Input State Methods */
    @Override
    public void enableInput() {
        // Enables the three option buttons and all four switches. disableInput below mirrors this
        // list, so a control added to one belongs in the other.
        binding.sshOptionButton.setEnabled(true);
        binding.mOshOptionButton.setEnabled(true);
        binding.telnetOptionButton.setEnabled(true);
        binding.saveSettingSwitchCompat.setEnabled(true);
        binding.defaultSettingSwitchCompat.setEnabled(true);
        binding.strictHostSwitchCompat.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
    }

    @Override
    public void disableInput() {
        binding.sshOptionButton.setEnabled(false);
        binding.mOshOptionButton.setEnabled(false);
        binding.telnetOptionButton.setEnabled(false);
        binding.saveSettingSwitchCompat.setEnabled(false);
        binding.defaultSettingSwitchCompat.setEnabled(false);
        binding.strictHostSwitchCompat.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.ProtocolStep step) {
        String message;
        // Example: alias "" makes isAliasValid false and picks the no-alias string with only the
        // host; alias "web" with host "h" fills both placeholders.
        final boolean isAliasValid = step.getAlias().length() > 0;
        if (isAliasValid) {
            message = binding.getRoot().getContext().getString(
                R.string.connection_flow_select_protocol_request,
                step.getAlias(),
                step.getHost()
            );
        } else {
            message = binding.getRoot().getContext().getString(
                R.string.connection_flow_select_protocol_request_no_alias,
                step.getHost()
            );
        }
        // Parsed as HTML so markup in the string resource renders as styling.
        Spanned text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
        binding.message.setText(text);

        binding.saveToHostSwitch.setVisibility(step.isSaveToHostAvailable() ? View.VISIBLE : View.GONE);
        // Checked only when the step both offers the switch and marks it checked, so a hidden
        // switch is never left on.
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked() && step.isSaveToHostAvailable());

        final String sshParams = step.getSshParams();
        // A null parameter string leaves the subtitle as it already was; the same holds for mOsh
        // and Telnet below.
        if (sshParams != null) {
            binding.sshOptionSubtitle.setText(binding.getRoot().getResources().getString(R.string.connection_flow_ssh_param_subtitle_variable, sshParams));
        }

        final String mOshParams = step.getMoshParams();
        if (mOshParams != null) {
            // mOsh parameters are shown raw and cut at the start when too long, so the end of the
            // string stays visible.
            binding.mOshOptionSubtitle.setEllipsize(TextUtils.TruncateAt.START);
            binding.mOshOptionSubtitle.setText(mOshParams);
        }

        final String telnetParams = step.getTelnetParams();
        if (telnetParams != null) {
            binding.telnetOptionSubtitle.setText(binding.getRoot().getResources().getString(R.string.connection_flow_telnet_param_subtitle_variable, telnetParams));
        }
    }

    /* Events Handling Methods */
    private void onOptionOneClick(View v) {
        presenter.onSshSelected();
    }

    private void onOptionTwoClick(View v) {
        presenter.onMoshSelected();
    }

    private void onOptionThreeClick(View v) {
        presenter.onTelnetSelected();
    }

    private void onSaveToHostToggled(View v) {
        presenter.onSaveToHostToggled(binding.saveToHostSwitch.isChecked());
    }

    private void onDefaultSettingToggled(View v) {
        presenter.onDefaultSettingToggled(binding.defaultSettingSwitchCompat.isChecked());
    }

    private void onStrictToggled(View v) {
        presenter.onStrictHostToggled(binding.strictHostSwitchCompat.isChecked());
    }

}

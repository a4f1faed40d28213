/*
 * Gives the protocol step direct access to its message, three option buttons each paired with a
 * subtitle, and four switches. inflate creates the layout and adds it to parent when
 * attachToParent is true. The constructor resolves all eleven views once by id, so the host reads
 * and sets them without further lookups.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.appcompat.widget.SwitchCompat;
import com.server.auditor.ssh.client.R;

/** Binding of the protocol_selection layout: a step of the connection flow. */
public final class ProtocolSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView message;
    /**
     * Each option button has a subtitle view with its own id, so a button and its subtitle can be
     * changed independently.
     */
    @NonNull
    public final Button sshOptionButton;
    @NonNull
    public final TextView sshOptionSubtitle;
    @NonNull
    public final Button mOshOptionButton;
    @NonNull
    public final TextView mOshOptionSubtitle;
    @NonNull
    public final Button telnetOptionButton;
    @NonNull
    public final TextView telnetOptionSubtitle;
    /**
     * Each of the four switches has its own id, so each state is read and set separately.
     */
    @NonNull
    public final SwitchCompat saveToHostSwitch;
    @NonNull
    public final SwitchCompat saveSettingSwitchCompat;
    @NonNull
    public final SwitchCompat defaultSettingSwitchCompat;
    @NonNull
    public final SwitchCompat strictHostSwitchCompat;

    /**
     * Lookups run in field order, with no null checks; an id absent from the layout leaves its
     * field null.
     */
    private ProtocolSelectionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        message = rootView.findViewById(R.id.message);
        sshOptionButton = rootView.findViewById(R.id.ssh_option_button);
        sshOptionSubtitle = rootView.findViewById(R.id.ssh_option_subtitle);
        mOshOptionButton = rootView.findViewById(R.id.m_osh_option_button);
        mOshOptionSubtitle = rootView.findViewById(R.id.m_osh_option_subtitle);
        telnetOptionButton = rootView.findViewById(R.id.telnet_option_button);
        telnetOptionSubtitle = rootView.findViewById(R.id.telnet_option_subtitle);
        saveToHostSwitch = rootView.findViewById(R.id.save_to_host_switch);
        saveSettingSwitchCompat = rootView.findViewById(R.id.save_setting_switch_compat);
        defaultSettingSwitchCompat = rootView.findViewById(R.id.default_setting_switch_compat);
        strictHostSwitchCompat = rootView.findViewById(R.id.strict_host_switch_compat);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * without a check.
     */
    @NonNull
    public static ProtocolSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.protocol_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires a LinearLayout root and runs after any attaching.
        return new ProtocolSelectionBinding((LinearLayout) root);
    }
}

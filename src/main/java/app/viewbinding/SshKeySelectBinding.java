/*
 * Exposes the SSH key step's title, its save-to-host switch and the key list. inflate casts the
 * inflated root to LinearLayout and attaches it when asked with a non-null parent. The private
 * constructor then resolves each child once by id.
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
import androidx.recyclerview.widget.RecyclerView;
import com.server.auditor.ssh.client.R;

/** Binding of the ssh_key_select layout: a step of the connection flow. */
public final class SshKeySelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final SwitchCompat saveToHostSwitch;
    /**
     * Only the list view is held; this binding sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView sshKeysList;

    private SshKeySelectBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.title_text);
        saveToHostSwitch = rootView.findViewById(R.id.save_to_host_switch);
        sshKeysList = rootView.findViewById(R.id.ssh_keys_list);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Attaching requires both attachToParent true and a non-null parent; otherwise the root is
     * returned detached.
     */
    @NonNull
    public static SshKeySelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The cast runs before attaching, so a root of the wrong type fails before parent is
        // changed.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.ssh_key_select, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new SshKeySelectBinding(root);
    }
}

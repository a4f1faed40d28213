/*
 * Inflates the host_edit layout and finds a scroll view, a log text and the connect and edit-host
 * buttons in the constructor. With no bind method, instances come only from inflate.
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


import com.server.auditor.ssh.client.R;

/** Binding of the host_edit layout: a step of the connection flow. */
public final class HostEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ScrollView logsHolder;
    @NonNull
    public final TextView logs;
    @NonNull
    public final Button connectButton;
    @NonNull
    public final Button editHostButton;

    private HostEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Plain findViewById with no null check: each field holds whatever the lookup returned.
        logsHolder = rootView.findViewById(R.id.logs_holder);
        logs = rootView.findViewById(R.id.logs);
        connectButton = rootView.findViewById(R.id.connect_button);
        editHostButton = rootView.findViewById(R.id.edit_host_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HostEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.host_edit, parent, false);
        // parent is dereferenced, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new HostEditBinding((LinearLayout) root);
    }
}

/*
 * Wraps the terminal screen layout: the scroll view around the terminal text, the text itself, the
 * input line and the send control. inflate is the only factory, and each view is looked up once
 * when the binding is created.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the terminal_fragment layout: the terminal's text and the line typed into it. */
public final class TerminalFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ScrollView terminalScroll;
    @NonNull
    public final TextView terminalView;
    @NonNull
    public final EditText terminalInput;
    @NonNull
    public final View sendButton;

    private TerminalFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        terminalScroll = rootView.findViewById(R.id.terminal_scroll);
        terminalView = rootView.findViewById(R.id.terminal_view);
        terminalInput = rootView.findViewById(R.id.terminal_input);
        // Typed as a plain View, so any view type with id terminal_send fits.
        sendButton = rootView.findViewById(R.id.terminal_send);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TerminalFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.terminal_fragment, parent, attachToParent);
        // When attached, inflate returns the parent instead of the new layout, so the new root is
        // taken as the parent's last child. For example, if the parent already had two children,
        // the new root sits at index 2, which is childCount minus one.
        return new TerminalFragmentBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}

/*
 * Binds an existing title bar, a LinearLayout with a title text and a close button. There is no
 * inflate, so callers must already hold the view. The title is checked before the close button,
 * and whichever is missing first is named in the exception.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the plan overview's title bar: the title and a close button. */
public final class DialogTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView closeButton;

    private DialogTitleBinding(@NonNull LinearLayout rootView, TextView title, ImageView closeButton) {
        this.rootView = rootView;
        this.title = title;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTitleBinding bind(@NonNull View rootView) {
        // Each missing view throws at once with its resource name, so at most one absence is
        // reported per call.
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
        }
        ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        if (closeButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.close_button));
        }
        // The cast requires the root to be a LinearLayout; any other type throws
        // ClassCastException.
        return new DialogTitleBinding((LinearLayout) rootView, title, closeButton);
    }
}

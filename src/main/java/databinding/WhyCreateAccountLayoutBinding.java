/*
 * Creates a binding for why_create_account_layout, holding its root LinearLayout with a button
 * text, a chevron image and a card text. Both inflate overloads lead to bind, which looks up each
 * view through required and throws before any binding is built if one is absent. The one-argument
 * inflate passes a null parent and no attach, while the three-argument form inflates detached and
 * adds the root to the parent itself when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the why_create_account_layout layout: a toggle and the card it opens.
 */
public final class WhyCreateAccountLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView whyCreateAccountButton;

    @NonNull
    public final ImageView whyCreateAccountChevron;

    @NonNull
    public final TextView whyCreateAccountCard;

    private WhyCreateAccountLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView whyCreateAccountButton, @NonNull ImageView whyCreateAccountChevron, @NonNull TextView whyCreateAccountCard) {
        this.rootView = rootView;
        this.whyCreateAccountButton = whyCreateAccountButton;
        this.whyCreateAccountChevron = whyCreateAccountChevron;
        this.whyCreateAccountCard = whyCreateAccountCard;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WhyCreateAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WhyCreateAccountLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching afterwards keeps a single path into bind, whether or
        // not the root ends up in the parent.
        View root = inflater.inflate(R.layout.why_create_account_layout, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static WhyCreateAccountLayoutBinding bind(@NonNull View rootView) {
        // The order sets the error message: with both the button and the chevron missing, the
        // exception names why_create_account_button.
        TextView whyCreateAccountButton = required(rootView, R.id.why_create_account_button);
        ImageView whyCreateAccountChevron = required(rootView, R.id.why_create_account_chevron);
        TextView whyCreateAccountCard = required(rootView, R.id.why_create_account_card);
        // The cast requires the view passed to bind to be a LinearLayout, or ClassCastException is
        // thrown.
        return new WhyCreateAccountLayoutBinding((LinearLayout) rootView, whyCreateAccountButton, whyCreateAccountChevron, whyCreateAccountCard);
    }

    private static <T extends View> T required(View rootView, int id) {
        // findChildViewById searches only the descendants of rootView and returns null rather than
        // throwing when the ID is absent; the check below turns that null into an exception.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

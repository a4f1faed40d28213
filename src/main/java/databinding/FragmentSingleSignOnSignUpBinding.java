/*
 * Gives typed access to the views of the fragment_single_sign_on_sign_up layout. The title and
 * back button are grouped into a nested Toolbar holder, and the included strength section is bound
 * through its own binding class. All views are found in the constructor, which inflate calls as
 * soon as it has created the tree. A missing id stops construction with a NullPointerException
 * whose message names this layout and the id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the fragment_single_sign_on_sign_up layout: the new account's encryption passphrase. */
public final class FragmentSingleSignOnSignUpBinding implements ViewBinding {
    /** The layout's toolbar: its title and back button. */
    public static final class Toolbar {
        @NonNull
        public final TextView title;
        @NonNull
        public final ImageView backButton;

        /**
         * Package-private, so only the enclosing binding builds it. Both views come from the outer
         * root, not from a separate toolbar binding.
         */
        Toolbar(@NonNull TextView title, @NonNull ImageView backButton) {
            this.title = title;
            this.backButton = backButton;
        }
    }

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextInputLayout passphraseInputLayout;
    @NonNull
    public final TextInputEditText passphraseInputField;
    @NonNull
    public final PassphraseStrengthSectionBinding passphraseStrengthSection;
    @NonNull
    public final Button continueButton;

    private FragmentSingleSignOnSignUpBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The title is looked up before the back button, so with both absent the error names
        // title_view.
        this.toolbar = new Toolbar(find(rootView, R.id.title_view), find(rootView, R.id.back_button));
        this.contentLayout = find(rootView, R.id.content_layout);
        this.passphraseInputLayout = find(rootView, R.id.passphrase_input_layout);
        this.passphraseInputField = find(rootView, R.id.passphrase_input_field);
        // The view with id passphrase_strength_section must itself be a LinearLayout holding that
        // section's own ids, since the nested bind casts it and resolves its children below it.
        this.passphraseStrengthSection = PassphraseStrengthSectionBinding.bind(find(rootView, R.id.passphrase_strength_section));
        this.continueButton = find(rootView, R.id.continue_button);
    }

    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view in fragment_single_sign_on_sign_up: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSingleSignOnSignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The same parent is passed with attachToRoot false to get layout params from it without
        // attaching. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_single_sign_on_sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSingleSignOnSignUpBinding((LinearLayout) root);
    }
}

/*
 * Binds the views of the snippet_packages_editor_layout layout, including a nested toolbar
 * binding, into one object with typed final fields. inflate produces the view tree and calls bind.
 * bind finds the action_bar view first, wraps it with ToolbarBinding.bind, and then looks up the
 * other ten IDs in order. The object is built only when every lookup succeeds, so each field is
 * non-null; otherwise bind throws and names the first missing ID.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of the snippet_packages_editor_layout layout,
 * holds references to all required views.
 */
public final class SnippetPackagesEditorBinding {
    /**
     * Root of the layout, the same view passed to bind, cast to ConstraintLayout and returned by
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a view but a ToolbarBinding built from the view with ID action_bar, so the toolbar's
     * children are reached through this nested object.
     */
    @NonNull
    public final ToolbarBinding actionBar;

    @NonNull
    public final AppCompatTextView createInTitle;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final TextInputLayout nameEditLayout;

    @NonNull
    public final TextInputEditText nameEditText;

    /**
     * Besides the root, two more ConstraintLayout fields hold inner containers found by ID.
     * scopeSelectionLayout and scopeTypeLayout are distinct views from the root.
     */
    @NonNull
    public final ConstraintLayout scopeSelectionLayout;

    @NonNull
    public final AppCompatImageView scopeTypeIcon;

    @NonNull
    public final ConstraintLayout scopeTypeLayout;

    @NonNull
    public final AppCompatTextView scopeTypeTitle;

    /**
     * Only the spinner widget is held; the binding sets no adapter or selection.
     */
    @NonNull
    public final AppCompatSpinner sharingStateSpinner;

    @NonNull
    public final Guideline startGuideline;

    /**
     * Private; receives the already built ToolbarBinding in place of the raw action_bar view and
     * stores everything without checks.
     */
    private SnippetPackagesEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding actionBar, @NonNull AppCompatTextView createInTitle, @NonNull Guideline endGuideline, @NonNull TextInputLayout nameEditLayout, @NonNull TextInputEditText nameEditText, @NonNull ConstraintLayout scopeSelectionLayout, @NonNull AppCompatImageView scopeTypeIcon, @NonNull ConstraintLayout scopeTypeLayout, @NonNull AppCompatTextView scopeTypeTitle, @NonNull AppCompatSpinner sharingStateSpinner, @NonNull Guideline startGuideline) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.createInTitle = createInTitle;
        this.endGuideline = endGuideline;
        this.nameEditLayout = nameEditLayout;
        this.nameEditText = nameEditText;
        this.scopeSelectionLayout = scopeSelectionLayout;
        this.scopeTypeIcon = scopeTypeIcon;
        this.scopeTypeLayout = scopeTypeLayout;
        this.scopeTypeTitle = scopeTypeTitle;
        this.sharingStateSpinner = sharingStateSpinner;
        this.startGuideline = startGuideline;
    }

    @NonNull
    public static SnippetPackagesEditorBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.action_bar;
        // The lookup is kept as a plain View here because it is handed to ToolbarBinding.bind
        // rather than stored directly.
        View actionBar = ViewBindings.findChildViewById(rootView, R.id.action_bar);
        if (actionBar != null) {
            // The nested binding is built as soon as action_bar is found and before the remaining
            // lookups, so anything ToolbarBinding.bind throws surfaces ahead of a missing view
            // later in this list.
            final ToolbarBinding toolbarBinding = ToolbarBinding.bind(actionBar);
            // The fully qualified com.server.auditor.ssh.client.R is the same class as the
            // imported R, so both spellings give the same IDs.
            id = com.server.auditor.ssh.client.R.id.create_in_title;
            AppCompatTextView createInTitle = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.create_in_title);
            if (createInTitle != null) {
                id = com.server.auditor.ssh.client.R.id.end_guideline;
                Guideline endGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.end_guideline);
                if (endGuideline != null) {
                    id = com.server.auditor.ssh.client.R.id.name_edit_layout;
                    TextInputLayout nameEditLayout = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.name_edit_layout);
                    if (nameEditLayout != null) {
                        id = com.server.auditor.ssh.client.R.id.name_edit_text;
                        TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.name_edit_text);
                        if (nameEditText != null) {
                            id = com.server.auditor.ssh.client.R.id.scope_selection_layout;
                            ConstraintLayout scopeSelectionLayout = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_selection_layout);
                            if (scopeSelectionLayout != null) {
                                id = com.server.auditor.ssh.client.R.id.scope_type_icon;
                                AppCompatImageView scopeTypeIcon = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_icon);
                                if (scopeTypeIcon != null) {
                                    id = com.server.auditor.ssh.client.R.id.scope_type_layout;
                                    ConstraintLayout scopeTypeLayout = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_layout);
                                    if (scopeTypeLayout != null) {
                                        id = com.server.auditor.ssh.client.R.id.scope_type_title;
                                        AppCompatTextView scopeTypeTitle = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_title);
                                        if (scopeTypeTitle != null) {
                                            id = com.server.auditor.ssh.client.R.id.sharing_state_spinner;
                                            AppCompatSpinner sharingStateSpinner = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.sharing_state_spinner);
                                            if (sharingStateSpinner != null) {
                                                id = com.server.auditor.ssh.client.R.id.start_guideline;
                                                Guideline startGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.start_guideline);
                                                if (startGuideline != null) {
                                                    // The success path, reached after all eleven checks.
                                                    // The object receives toolbarBinding, not the
                                                    // action_bar view, and the cast requires a
                                                    // ConstraintLayout root.
                                                    return new SnippetPackagesEditorBinding((ConstraintLayout) rootView, toolbarBinding, createInTitle, endGuideline, nameEditLayout, nameEditText, scopeSelectionLayout, scopeTypeIcon, scopeTypeLayout, scopeTypeTitle, sharingStateSpinner, startGuideline);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the step that failed. For example, with name_edit_text absent it names that ID,
        // after action_bar, create_in_title, end_guideline and name_edit_layout were found.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing-view error is a NullPointerException that carries the resolved resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SnippetPackagesEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated without attaching so that the layout's own root is returned; root, if given,
        // only supplies layout params.
        View view = inflater.inflate(com.server.auditor.ssh.client.R.layout.snippet_packages_editor_layout, root, false);
        if (attachToRoot) {
            // Manual attach when requested; root must then be non-null. The view is added before
            // bind runs, so a failing bind leaves it attached.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the outer ConstraintLayout, not the toolbar's root.
        return rootView;
    }
}

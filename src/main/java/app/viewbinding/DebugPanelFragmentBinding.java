/*
 * Collects typed references to the 21 views of the debug_panel_fragment_layout layout, whose
 * outermost view is a ScrollView. inflate builds the tree from the layout resource and passes its
 * root to bind, and bind may also be given a view inflated elsewhere. bind searches for each ID in
 * the alphabetical order of the IDs and constructs the object only when all are found, so any
 * instance has every field set. The first missing ID ends the search with an exception that names
 * it, and getRoot returns the ScrollView for the caller to place in its hierarchy.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the debug_panel_fragment_layout layout,
 * holds references to all required views.
 */
public final class DebugPanelFragmentBinding {
    /**
     * A ScrollView, so the other views sit inside its content rather than as its direct children.
     * The lookups in bind search nested views as well, not just the first level.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * The RadioGroup and the three theme RadioButtons are bound as separate fields. The buttons
     * are found by searching from the root, so they resolve whether or not they sit inside this
     * group.
     */
    @NonNull
    public final RadioGroup appearanceGroup;

    @NonNull
    public final TextView appearanceSectionTitle;

    @NonNull
    public final RadioButton darkThemeButton;

    /**
     * Guidelines have no visible content, yet each is a required lookup, and its absence fails
     * bind like any other view.
     */
    @NonNull
    public final Guideline endMarginGuide;

    /**
     * A ConstraintLayout Barrier, a layout helper that is found and stored like the visible
     * widgets and is equally required.
     */
    @NonNull
    public final Barrier flagWasSharedBarrier;

    @NonNull
    public final CheckBox isLoggedWithEnterpriseSso;

    @NonNull
    public final RadioButton lightThemeButton;

    /**
     * MaterialButton fields hold only the widgets; the binding attaches no click listeners, so
     * every action on these buttons is wired by the code that owns the binding.
     */
    @NonNull
    public final MaterialButton removeWasSharedFlagButton;

    @NonNull
    public final MaterialButton resetWasAddToSnippetDisplayed;

    @NonNull
    public final MaterialButton setRooted;

    @NonNull
    public final MaterialButton showProgressDialog;

    @NonNull
    public final MaterialButton showSnackbar;

    @NonNull
    public final MaterialButton startConnectionFlowProgressPrototype;

    @NonNull
    public final Guideline startMarginGuide;

    @NonNull
    public final RadioButton systemThemeButton;

    /**
     * The three MaterialSwitch fields share the test_material_switch prefix, but each has its own
     * ID and lookup, so renaming one in the layout breaks only that step.
     */
    @NonNull
    public final MaterialSwitch testMaterialSwitch;

    @NonNull
    public final MaterialSwitch testMaterialSwitchDisabled;

    @NonNull
    public final MaterialSwitch testMaterialSwitchDisabledChecked;

    @NonNull
    public final CheckBox trialPromoShowedCheckBox;

    @NonNull
    public final MaterialButton unshareEverything;

    @NonNull
    public final CheckBox wasGroupsShared;

    /**
     * Private; takes the root plus 21 views in the same order bind finds them and copies them into
     * final fields without checks.
     */
    private DebugPanelFragmentBinding(@NonNull ScrollView rootView, @NonNull RadioGroup appearanceGroup, @NonNull TextView appearanceSectionTitle, @NonNull RadioButton darkThemeButton, @NonNull Guideline endMarginGuide, @NonNull Barrier flagWasSharedBarrier, @NonNull CheckBox isLoggedWithEnterpriseSso, @NonNull RadioButton lightThemeButton, @NonNull MaterialButton removeWasSharedFlagButton, @NonNull MaterialButton resetWasAddToSnippetDisplayed, @NonNull MaterialButton setRooted, @NonNull MaterialButton showProgressDialog, @NonNull MaterialButton showSnackbar, @NonNull MaterialButton startConnectionFlowProgressPrototype, @NonNull Guideline startMarginGuide, @NonNull RadioButton systemThemeButton, @NonNull MaterialSwitch testMaterialSwitch, @NonNull MaterialSwitch testMaterialSwitchDisabled, @NonNull MaterialSwitch testMaterialSwitchDisabledChecked, @NonNull CheckBox trialPromoShowedCheckBox, @NonNull MaterialButton unshareEverything, @NonNull CheckBox wasGroupsShared) {
        this.rootView = rootView;
        this.appearanceGroup = appearanceGroup;
        this.appearanceSectionTitle = appearanceSectionTitle;
        this.darkThemeButton = darkThemeButton;
        this.endMarginGuide = endMarginGuide;
        this.flagWasSharedBarrier = flagWasSharedBarrier;
        this.isLoggedWithEnterpriseSso = isLoggedWithEnterpriseSso;
        this.lightThemeButton = lightThemeButton;
        this.removeWasSharedFlagButton = removeWasSharedFlagButton;
        this.resetWasAddToSnippetDisplayed = resetWasAddToSnippetDisplayed;
        this.setRooted = setRooted;
        this.showProgressDialog = showProgressDialog;
        this.showSnackbar = showSnackbar;
        this.startConnectionFlowProgressPrototype = startConnectionFlowProgressPrototype;
        this.startMarginGuide = startMarginGuide;
        this.systemThemeButton = systemThemeButton;
        this.testMaterialSwitch = testMaterialSwitch;
        this.testMaterialSwitchDisabled = testMaterialSwitchDisabled;
        this.testMaterialSwitchDisabledChecked = testMaterialSwitchDisabledChecked;
        this.trialPromoShowedCheckBox = trialPromoShowedCheckBox;
        this.unshareEverything = unshareEverything;
        this.wasGroupsShared = wasGroupsShared;
    }

    @NonNull
    public static DebugPanelFragmentBinding bind(@NonNull View rootView) {
        // id is overwritten before every search and read only after a failure. Example: if
        // set_rooted is missing, nine views have already been found, id equals R.id.set_rooted,
        // and the eleven lookups after it are skipped.
        int id;
        id = R.id.appearance_group;
        // findChildViewById returns null when no view under rootView carries the ID, which the
        // following if checks. A view of the wrong class instead throws ClassCastException at this
        // assignment.
        RadioGroup appearanceGroup = ViewBindings.findChildViewById(rootView, R.id.appearance_group);
        if (appearanceGroup != null) {
            id = R.id.appearance_section_title;
            TextView appearanceSectionTitle = ViewBindings.findChildViewById(rootView, R.id.appearance_section_title);
            if (appearanceSectionTitle != null) {
                id = R.id.dark_theme_button;
                RadioButton darkThemeButton = ViewBindings.findChildViewById(rootView, R.id.dark_theme_button);
                if (darkThemeButton != null) {
                    id = R.id.end_margin_guide;
                    Guideline endMarginGuide = ViewBindings.findChildViewById(rootView, R.id.end_margin_guide);
                    if (endMarginGuide != null) {
                        id = R.id.flag_was_shared_barrier;
                        Barrier flagWasSharedBarrier = ViewBindings.findChildViewById(rootView, R.id.flag_was_shared_barrier);
                        if (flagWasSharedBarrier != null) {
                            id = R.id.is_logged_with_enterprise_sso;
                            CheckBox isLoggedWithEnterpriseSso = ViewBindings.findChildViewById(rootView, R.id.is_logged_with_enterprise_sso);
                            if (isLoggedWithEnterpriseSso != null) {
                                id = R.id.light_theme_button;
                                RadioButton lightThemeButton = ViewBindings.findChildViewById(rootView, R.id.light_theme_button);
                                if (lightThemeButton != null) {
                                    id = R.id.remove_was_shared_flag_button;
                                    MaterialButton removeWasSharedFlagButton = ViewBindings.findChildViewById(rootView, R.id.remove_was_shared_flag_button);
                                    if (removeWasSharedFlagButton != null) {
                                        id = R.id.reset_was_add_to_snippet_displayed;
                                        MaterialButton resetWasAddToSnippetDisplayed = ViewBindings.findChildViewById(rootView, R.id.reset_was_add_to_snippet_displayed);
                                        if (resetWasAddToSnippetDisplayed != null) {
                                            id = R.id.set_rooted;
                                            MaterialButton setRooted = ViewBindings.findChildViewById(rootView, R.id.set_rooted);
                                            if (setRooted != null) {
                                                id = R.id.show_progress_dialog;
                                                MaterialButton showProgressDialog = ViewBindings.findChildViewById(rootView, R.id.show_progress_dialog);
                                                if (showProgressDialog != null) {
                                                    id = R.id.show_snackbar;
                                                    MaterialButton showSnackbar = ViewBindings.findChildViewById(rootView, R.id.show_snackbar);
                                                    if (showSnackbar != null) {
                                                        id = R.id.start_connection_flow_progress_prototype;
                                                        MaterialButton startConnectionFlowProgressPrototype = ViewBindings.findChildViewById(rootView, R.id.start_connection_flow_progress_prototype);
                                                        if (startConnectionFlowProgressPrototype != null) {
                                                            // The start guide is searched late, after
                                                            // start_connection_flow_progress_prototype, because
                                                            // the order follows the IDs, not the layout's
                                                            // structure.
                                                            id = R.id.start_margin_guide;
                                                            Guideline startMarginGuide = ViewBindings.findChildViewById(rootView, R.id.start_margin_guide);
                                                            if (startMarginGuide != null) {
                                                                id = R.id.system_theme_button;
                                                                RadioButton systemThemeButton = ViewBindings.findChildViewById(rootView, R.id.system_theme_button);
                                                                if (systemThemeButton != null) {
                                                                    id = R.id.test_material_switch;
                                                                    MaterialSwitch testMaterialSwitch = ViewBindings.findChildViewById(rootView, R.id.test_material_switch);
                                                                    if (testMaterialSwitch != null) {
                                                                        id = R.id.test_material_switch_disabled;
                                                                        MaterialSwitch testMaterialSwitchDisabled = ViewBindings.findChildViewById(rootView, R.id.test_material_switch_disabled);
                                                                        if (testMaterialSwitchDisabled != null) {
                                                                            id = R.id.test_material_switch_disabled_checked;
                                                                            MaterialSwitch testMaterialSwitchDisabledChecked = ViewBindings.findChildViewById(rootView, R.id.test_material_switch_disabled_checked);
                                                                            if (testMaterialSwitchDisabledChecked != null) {
                                                                                id = R.id.trial_promo_showed_check_box;
                                                                                CheckBox trialPromoShowedCheckBox = ViewBindings.findChildViewById(rootView, R.id.trial_promo_showed_check_box);
                                                                                if (trialPromoShowedCheckBox != null) {
                                                                                    id = R.id.unshare_everything;
                                                                                    MaterialButton unshareEverything = ViewBindings.findChildViewById(rootView, R.id.unshare_everything);
                                                                                    if (unshareEverything != null) {
                                                                                        id = R.id.was_groups_shared;
                                                                                        CheckBox wasGroupsShared = ViewBindings.findChildViewById(rootView, R.id.was_groups_shared);
                                                                                        if (wasGroupsShared != null) {
                                                                                            // The only success path, reached when every one of
                                                                                            // the 21 nested checks passed. The root cast fails
                                                                                            // with ClassCastException if the given view is not a
                                                                                            // ScrollView.
                                                                                            return new DebugPanelFragmentBinding((ScrollView) rootView, appearanceGroup, appearanceSectionTitle, darkThemeButton, endMarginGuide, flagWasSharedBarrier, isLoggedWithEnterpriseSso, lightThemeButton, removeWasSharedFlagButton, resetWasAddToSnippetDisplayed, setRooted, showProgressDialog, showSnackbar, startConnectionFlowProgressPrototype, startMarginGuide, systemThemeButton, testMaterialSwitch, testMaterialSwitchDisabled, testMaterialSwitchDisabledChecked, trialPromoShowedCheckBox, unshareEverything, wasGroupsShared);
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
        // Reached by falling out of whichever if failed first. getResourceName expands id into
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The error is a NullPointerException carrying the full resource name; if only the last
        // lookup failed, it would name was_groups_shared.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DebugPanelFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root is passed only so the inflater can build matching layout params. Because
        // attachToRoot is false, the call returns the ScrollView itself rather than root.
        View view = inflater.inflate(R.layout.debug_panel_fragment_layout, root, false);
        // Attaching happens here instead, before bind. When attachToRoot is true, root must be
        // non-null, and a failing bind leaves the view already added.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView stored at construction, the view to show in a container.
        return rootView;
    }
}

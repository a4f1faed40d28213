/*
 * Edits a snippet's title, script, close-after-run flag and package. The package id starts from
 * the snippet itself, else from the arguments; saved state then overrides it, and a result from
 * PackageChooserFragment replaces it. The packageId field is shared: showPackage reads it to label
 * the button, and save reads it to set the model's package. Saving checks the script, builds a new
 * model or reloads the stored one, parses the script's structure and sends the model to the API
 * adapter. It then asks for a sync and leaves by finishing the activity or popping the back stack.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import app.scripts.SnippetScriptParser;

/**
 * The snippet editor: a new snippet (in the given package, -1 for none) or the given one; the
 * package chooser changes its package. Saving writes the snippet for the next sync and goes back.
 */
public class CreateSnippet extends Fragment {
    /**
     * ARG_PACKAGE_ID doubles as the saved-state key for the current choice, so the same name is
     * read from both bundles.
     */
    private static final String ARG_SNIPPET = "snippet";
    private static final String ARG_PACKAGE_ID = "package_id";
    private static final String ARG_IS_PANEL = "is_panel";

    private EditText titleEdit;
    private EditText scriptEdit;
    private CheckBox closeAfterRunCheck;
    private Button packageButton;
    /**
     * -1 stands for no package here; save turns it into a null package id on the model.
     */
    private long packageId = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnippetItem item = getSnippet();
        // A snippet's own package takes precedence; the argument is used for a new snippet or one
        // with a null package.
        packageId = item != null && item.getPackageId() != null
                ? item.getPackageId() : requireArguments().getLong(ARG_PACKAGE_ID, -1L);
        if (savedInstanceState != null) {
            // After recreation the saved value wins, so a choice made in the chooser survives; the
            // current value is the default when the key is absent.
            packageId = savedInstanceState.getLong(ARG_PACKAGE_ID, packageId);
        }
        // The listener is tied to this fragment's lifecycle, so a result posted while the chooser
        // covers the editor is delivered once the editor is back.
        getParentFragmentManager().setFragmentResultListener(PackageChooserFragment.RESULT_KEY, this,
                (key, result) -> {
                    // A result without the key falls back to -1, which shows and saves as no
                    // package.
                    packageId = result.getLong(PackageChooserFragment.PACKAGE_ID, -1L);
                    showPackage();
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments only hold the initial package, so the current choice has to be stored
        // here.
        outState.putLong(ARG_PACKAGE_ID, packageId);
    }

    /**
     * Pass a null item for a new snippet and -1 for no package; isPanel decides how save leaves
     * the screen.
     */
    public static CreateSnippet newInstance(SnippetItem item, long packageId, boolean isPanel) {
        CreateSnippet fragment = new CreateSnippet();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SNIPPET, item);
        args.putLong(ARG_PACKAGE_ID, packageId);
        args.putBoolean(ARG_IS_PANEL, isPanel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_snippet_layout, container, false);
        titleEdit = view.findViewById(R.id.snippet_title_edit);
        scriptEdit = view.findViewById(R.id.snippet_script_edit);
        closeAfterRunCheck = view.findViewById(R.id.snippet_close_after_run);
        Button saveButton = view.findViewById(R.id.save);
        SnippetItem item = getSnippet();
        // The views are filled from the snippet only on first creation, so text and check state
        // the views restored themselves after recreation are not overwritten.
        if (item != null && savedInstanceState == null) {
            titleEdit.setText(item.getTitle());
            scriptEdit.setText(item.getScript());
            closeAfterRunCheck.setChecked(item.isCloseAfterRun());
        }
        saveButton.setOnClickListener(v -> save());
        packageButton = view.findViewById(R.id.snippet_package_button);
        // The chooser replaces this editor in the same container and goes on the back stack, so
        // popping it brings the editor back.
        packageButton.setOnClickListener(v -> openPackageChooser(container));
        showPackage();
        return view;
    }

    private void showPackage() {
        // -1 skips the database lookup; an id with no stored row also falls back to the no-package
        // label.
        SnippetPackageDBModel model = packageId == -1L ? null
                : App.getInstance().getSnippetPackageDBAdapter().getItemByLocalId(packageId);
        if (model != null) {
            packageButton.setText(model.getLabel());
        } else {
            packageButton.setText(R.string.snippet_no_package);
        }
    }

    private void openPackageChooser(ViewGroup container) {
        getParentFragmentManager().beginTransaction()
                .replace(container.getId(), new PackageChooserFragment())
                .addToBackStack(null)
                .commit();
    }

    private SnippetItem getSnippet() {
        return requireArguments().getParcelable(ARG_SNIPPET);
    }

    /** A snippet without a title is titled by its script; one without a script is not saved. */
    private void save() {
        // The script is kept exactly as typed; only the emptiness check trims it, so a script of
        // just spaces and newlines is rejected with an error on the field.
        String script = scriptEdit.getText().toString();
        if (TextUtils.isEmpty(script.trim())) {
            scriptEdit.setError(getString(R.string.snippet_script_required));
            return;
        }
        String title = titleEdit.getText().toString().trim();
        if (title.isEmpty()) {
            // The untrimmed script becomes the title: an empty title with script "ls -la" saves
            // the title "ls -la".
            title = script;
        }
        SnippetItem item = getSnippet();
        SnippetDBModel model;
        if (item == null) {
            model = new SnippetDBModel(title, script, closeAfterRunCheck.isChecked());
        } else {
            // An existing snippet is reloaded by its local id so that the stored row's other
            // fields are kept and only the edited ones change.
            model = App.getInstance().getSnippetDBAdapter().getItemByLocalId(item.getId());
            model.setTitle(title);
            model.setScript(script);
            model.setCloseAfterRun(closeAfterRunCheck.isChecked());
        }
        // -1 is stored as a null package id; any other id is stored as is.
        model.setPackageId(packageId == -1L ? null : packageId);
        // The structure is rebuilt from the script on every save so it always matches the saved
        // text.
        model.setScriptStructure(SnippetScriptParser.buildScriptStructure(script));
        // New snippets are posted and existing ones are put; either way the sync request below
        // follows.
        if (item == null) {
            App.getInstance().getSnippetApiAdapter().postItem(model);
        } else {
            App.getInstance().getSnippetApiAdapter().putItem(model);
        }
        App.getInstance().getSyncManager().requestSync();
        // In panel mode the editor's activity ends with RESULT_OK; otherwise the previous fragment
        // is shown again.
        if (requireArguments().getBoolean(ARG_IS_PANEL)) {
            requireActivity().setResult(android.app.Activity.RESULT_OK);
            requireActivity().finish();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
}

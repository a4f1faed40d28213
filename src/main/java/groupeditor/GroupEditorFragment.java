/*
 * Edits the title and parent of a group. onCreateView takes the parent once per instance, from
 * saved state or else from the arguments and the edited group. The picker then changes it in
 * memory, and the view is rebuilt on return. save() checks the title, writes a new record with
 * postItem or an edited one with putItem, stamps the update time, and pops back. Subclasses give
 * only the screen title.
 */
package groupeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment;

import app.renvatix.model.GroupSelectFragment;

/**
 * The group editor: title and parent group of a new group, or of the group given under
 * "edit_group_model_id". Save writes the record so that the next sync sends it, and goes back.
 */
public abstract class GroupEditorFragment extends Fragment {

    /**
     * Holds the local id of the group being edited; without it the editor makes a new group.
     */
    private static final String EDIT_GROUP_ID = "edit_group_model_id";
    /**
     * Used both in the arguments, by withParent, and in the saved state.
     */
    private static final String PARENT_GROUP_ID = "parent_group_id";

    private EditText titleText;
    private Button parentButton;
    /**
     * Null means no parent: the button then shows the no-group label and the group is saved at the
     * top level.
     */
    private Long parentGroupId;
    /**
     * False only in a new instance, so the arguments are read once and not again over a choice the
     * picker made.
     */
    private boolean initialized;

    public abstract int getTitleRes();

    /** Sets the parent a new group starts with. */
    public static <T extends GroupEditorFragment> T withParent(T fragment, Long parentGroupId) {
        // Arguments already set, such as an edit id, are kept.
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        if (parentGroupId != null) args.putLong(PARENT_GROUP_ID, parentGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    private GroupDBModel editedGroup() {
        Bundle args = getArguments();
        // Read from the database on each call, so pickParent and save see the current record.
        return args != null && args.containsKey(EDIT_GROUP_ID)
                ? App.getInstance().getGroupDBAdapter().getItemByLocalId(args.getLong(EDIT_GROUP_ID)) : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_editor_fragment, container, false);
        titleText = view.findViewById(R.id.title_edit_text);
        parentButton = view.findViewById(R.id.group_button);
        // A recreated instance takes its parent from saved state, keeping a choice the user made
        // in the picker.
        if (!initialized && savedInstanceState != null) {
            parentGroupId = savedInstanceState.containsKey(PARENT_GROUP_ID) ? savedInstanceState.getLong(PARENT_GROUP_ID) : null;
        } else if (!initialized) {
            Bundle args = getArguments();
            parentGroupId = args != null && args.containsKey(PARENT_GROUP_ID) ? args.getLong(PARENT_GROUP_ID) : null;
            GroupDBModel group = editedGroup();
            // An edited group's own title and parent replace the parent from the arguments.
            if (group != null) {
                titleText.setText(group.getTitle());
                parentGroupId = group.getParentGroupId();
            }
        }
        // The view is made again on return from the group picker: what was chosen stays.
        initialized = true;
        // Run on every view creation, so a parent picked meanwhile is shown on return.
        showParent();
        parentButton.setOnClickListener(v -> pickParent());
        view.findViewById(R.id.save_button).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title comes back when the picker screen is closed.
        requireActivity().setTitle(getTitleRes());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null parent writes no key, which the restore in onCreateView reads back as null.
        if (parentGroupId != null) outState.putLong(PARENT_GROUP_ID, parentGroupId);
    }

    private void showParent() {
        GroupDBModel parent = parentGroupId == null ? null : App.getInstance().getGroupDBAdapter().getItemByLocalId(parentGroupId);
        // A parent id that finds no record is shown as no group.
        parentButton.setText(getString(R.string.parent_group_label, parent == null ? getString(R.string.no_group) : parent.getTitle()));
    }

    /** The group itself is left out of the picker, and with it everything inside it. */
    private void pickParent() {
        GroupDBModel group = editedGroup();
        // A new group has no id yet, so nothing is excluded.
        GroupSelectFragment picker = GroupSelectFragment.newInstance(group == null ? null : group.getIdInDatabase(),
                parentGroupId, false, false);
        picker.setSelectionListener(selected -> {
            // The listener sets the field of this fragment; choosing nothing clears the parent.
            parentGroupId = selected == null ? null : selected.getIdInDatabase();
            getParentFragmentManager().popBackStack();
        });
        HostsFragment.open(requireActivity(), picker);
    }

    private void save() {
        // Trimmed: "   " is rejected, and "  Prod " is saved as "Prod".
        String title = titleText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleText.setError(getString(R.string.error_empty_group_title));
            return;
        }
        GroupDBModel group = editedGroup();
        if (group == null) {
            group = new GroupDBModel(title, parentGroupId, null, null);
            group.setUpdatedAt(System.currentTimeMillis());
            // postItem for a new record and putItem for the edited one, so the next sync sends the
            // right change.
            App.getInstance().getGroupApiAdapter().postItem(group);
        } else {
            group.setTitle(title);
            group.setParentGroupId(parentGroupId);
            group.setUpdatedAt(System.currentTimeMillis());
            App.getInstance().getGroupApiAdapter().putItem(group);
        }
        // Reached only after a write; an empty title keeps the user here with the error shown.
        getParentFragmentManager().popBackStack();
    }
}

/*
 * Group picker screen that lists only groups and lets the user step into a group by tapping it.
 * When the add menu action is pressed, it hands the chosen group to a GroupSelectListener. Its
 * settings live in the arguments bundle built by newInstance: the current group, the starting
 * parent group, whether shared groups are hidden, and whether shared hosts are involved.
 * onCreateView seeds the selection with the parent group id, and filterGroups drops the current
 * group and, on request, shared groups. The add action may first show a continue-or-cancel dialog
 * before it delivers the selection.
 */
package app.renvatix.model;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogBuilder;
import dialogs.MaterialDialogBuilder;

public class GroupSelectFragment extends BaseContainerFragment {
    private static final String CURRENT_GROUP_ID_ARG = "current_group_id";
    private static final String PARENT_GROUP_ID_ARG = "parent_group_id";
    private static final String CURRENT_HIDE_SHARED_ARG = "current_hide_shared";
    private static final String CURRENT_HAS_SHARED_HOSTS_ARG = "current_has_shared_hosts";
    private GroupSelectListener selectionListener;

    /**
     * A null groupId leaves the key out, so getCurrentGroupId later returns null rather than 0.
     */
    public static GroupSelectFragment newInstance(Long groupId, Long parentGroupId, boolean hideSharedGroups,
            boolean hasSharedHosts) {
        GroupSelectFragment fragment = createArguments(parentGroupId, hideSharedGroups);
        Bundle args = fragment.getArguments();
        if (args != null) {
            if (groupId != null) {
                args.putLong(CURRENT_GROUP_ID_ARG, groupId);
            }
            // The bundle from createArguments is always present here, so the extra keys go into it
            // and it is set again.
            args.putBoolean(CURRENT_HAS_SHARED_HOSTS_ARG, hasSharedHosts);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private static GroupSelectFragment createArguments(Long parentId, boolean hideShared) {
        Bundle bundle = new Bundle();
        if (parentId != null) {
            bundle.putLong(PARENT_GROUP_ID_ARG, parentId);
        }
        bundle.putBoolean(CURRENT_HIDE_SHARED_ARG, hideShared);
        GroupSelectFragment fragment = new GroupSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public Long getParentGroupId() {
        Bundle arguments = getArguments();
        // Checking containsKey keeps an absent id as null, since getLong alone would give 0 for a
        // missing key.
        if (arguments != null && arguments.containsKey(PARENT_GROUP_ID_ARG)) {
            return arguments.getLong(PARENT_GROUP_ID_ARG);
        }
        return null;
    }


    public boolean isHideSharedHosts() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(CURRENT_HIDE_SHARED_ARG)) {
            return arguments.getBoolean(CURRENT_HIDE_SHARED_ARG);
        }
        return false;
    }

    @Override
    protected List<GroupDBModel> filterGroups(List<GroupDBModel> groups, Long groupId) {
        boolean hideSharedHosts = isHideSharedHosts();
        List<GroupDBModel> filteredGroups = new ArrayList<>();
        for (GroupDBModel group : super.filterGroups(groups, groupId)) {
            // Keeps a group only if it is not the current group and, when hiding is on, not
            // shared. E.g. with current id 5 and hiding on, group 5 and a shared group 7 are
            // dropped, and an unshared group 8 stays.
            if (!(getCurrentGroupId() != null && getCurrentGroupId().equals(group.getIdInDatabase()))) {
                if (!hideSharedHosts || !group.isShared()) {
                    filteredGroups.add(group);
                }
            }
        }
        return filteredGroups;
    }


    @Override
    public Long getCurrentGroupId() {
        Bundle arguments = getArguments();
        Long currentGroupId = null;
        if (arguments != null && arguments.containsKey(CURRENT_GROUP_ID_ARG)) {
            currentGroupId = arguments.getLong(CURRENT_GROUP_ID_ARG);
        }
        return currentGroupId;
    }

    @Override
    protected boolean onMenuItemSelected(@NonNull MenuItem item) {
        boolean handled = false;
        // The add action counts as handled even when the warning dialog defers delivery to its
        // buttons.
        if (item.getItemId() == androidx.appcompat.R.id.add) {
            handled = true;
            if (!showSharedHostsWarning()) {
                deliverSelection();
            }
        }
        return handled;
    }

    private void deliverSelection() {
        if (selectionListener != null) {
            // A null or 0 selection is reported to the listener as null, with no repository
            // lookup.
            if (selectedGroupId != null && !selectedGroupId.equals(0L)) {
                selectionListener.onGroupSelected(groupRepository.getItemByLocalId(selectedGroupId));
            } else {
                selectionListener.onGroupSelected(null);
            }
        }
    }

    private boolean showSharedHostsWarning() {
        GroupDBModel group = selectedGroupId != null ? groupRepository.getItemByLocalId(selectedGroupId) : null;
        // The warning shows only when shared hosts are involved and the target is not a shared
        // group. E.g. with the flag set and no selection, group is null and the dialog appears.
        boolean warningNeeded = hasSharedHostsArg() && (group == null || !group.isShared());
        if (warningNeeded) {
            MaterialDialogBuilder materialBuilder = new MaterialDialogBuilder(getActivity());
            DialogBuilder builder = new DialogBuilder(materialBuilder);
            builder.getDefaultBuilder()
                    .setPositiveButton(R.string.continue_title, this::onWarningButtonClick)
                    .setNegativeButton(R.string.cancel, this::onWarningButtonClick)
                    .create().show();
        }
        // True tells onMenuItemSelected not to deliver now, because the positive button will do
        // it.
        return  warningNeeded;
    }

    private boolean hasSharedHostsArg() {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(CURRENT_HAS_SHARED_HOSTS_ARG, false);
    }

    private void onWarningButtonClick(DialogInterface dialogInterface, int button) {
        // Only the positive button delivers the selection; both buttons close the dialog.
        if (button == DialogInterface.BUTTON_POSITIVE) deliverSelection();
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Starts the selection at the parent group, so confirming right away returns that group,
        // or null when there is no parent.
        selectedGroupId = getParentGroupId();
        return view;
    }

    @Override
    protected boolean isAddEnabled() {
        return true;
    }

    @Override
    protected void onPostLoad() {

    }

    @Override
    protected void inflateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.groups_manager_menu, menu);
    }

    @Override
    public int getTitleRes() {
        return R.string.select_group;
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public boolean onItemContextClick(int position, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    @Override
    public void onItemClick(int position, BucketHolderInfo bucketHolderInfo) {
        BucketListItem item = items.get(position);
        // view type 1 is a group item
        if (item.getViewType() == 1) {
            openGroup(((GroupContainer) item).getGroup().getIdInDatabase());
        }
    }

    @Override
    public boolean onItemLongClick(int position, Point point, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    @Override
    protected List<Host> getHostItems() {
        // An empty host list keeps hosts out of the picker, so only groups are shown.
        return new ArrayList<>();
    }

    public void setSelectionListener(GroupSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface GroupSelectListener {
        void onGroupSelected(@Nullable GroupDBModel group);
    }
}

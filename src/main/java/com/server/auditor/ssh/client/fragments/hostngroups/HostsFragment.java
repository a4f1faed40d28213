/*
 * Runs the hosts list screen. Menu items open the host, group and LAN-discovery screens, show the
 * sort popup, or switch between list and grid. A tap opens a group row or connects to a host row.
 * While a contextual ActionMode is open, a tap instead adds or removes the row in one of two
 * selection maps. The maps and the actionMode field are shared state: the first selection starts
 * the mode, and its title and menu follow the selection count. Finishing the mode clears both maps
 * and reloads, so edit, delete, move and sharing read the selection first.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.navigation.GroupSharingDialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.groups.fragment.CreateNewGroupFragment;
import connections.ConnectionsSection;
import app.groups.fragment.EditGroupFragment;
import app.renvatix.model.BaseContainerFragment;
import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.BucketListItem;
import app.renvatix.model.GroupContainer;
import app.renvatix.model.GroupSelectFragment;
import app.renvatix.model.HostContainer;
import app.renvatix.model.MoveHostsToGroup;
import app.renvatix.model.SharingHelper;
import groupeditor.GroupEditorFragment;
import sorting.SortPopupController;

/**
 * The hosts section of the main screen: groups and hosts of the open group, search, sort, list or
 * grid. A long press starts selecting; selected rows can be edited, deleted or moved to a group, and a group shared with the team.
 */
public class HostsFragment extends BaseContainerFragment implements SortPopupController.SortListener {

    /**
     * Key handed to SortPopupController, which calls back onSortChanged on this fragment as its
     * listener.
     */
    public static final String SORT_PREFERENCE_KEY = "hosts_sort_type";

    private final SortPopupController sortPopupController = new SortPopupController(SORT_PREFERENCE_KEY, this);
    /** Selected rows by position of the item they show: hosts by host id, groups by group id. */
    private final Map<Long, Host> selectedHosts = new LinkedHashMap<>();
    /**
     * Group selection, keyed by getIdInDatabase(); LinkedHashMap keeps insertion order, and with a
     * single entry iterator().next() yields that entry.
     */
    private final Map<Long, GroupDBModel> selectedGroups = new LinkedHashMap<>();
    /**
     * Non-null only while the contextual mode is showing: toggleSelection sets it and
     * onDestroyActionMode sets it back to null, and taps check it to choose between selecting and
     * opening.
     */
    private ActionMode actionMode;

    @Override
    public int getTitleRes() {
        return R.string.navigation_hosts;
    }

    @Override
    protected void inflateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hosts_menu, menu);
        sortPopupController.inflateSortMenu(menu, inflater);
        // The grid item is titled with the mode it would switch to: in grid mode it reads as list
        // view, otherwise as grid view.
        menu.findItem(R.id.grid_view).setTitle(isGridMode() ? R.string.list_view : R.string.grid_view);
        // The null check leaves search without a listener when the item carries no action view.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Submitting and every text change both go to setSearchQuery, so the query follows
                // each keystroke; returning true marks the event handled.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    setSearchQuery(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    setSearchQuery(newText);
                    return true;
                }
            });
        }
    }

    @Override
    protected boolean onMenuItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // New host and new group both pass selectedGroupId as the group the new item starts in.
        if (id == R.id.new_host) {
            open(requireActivity(), EditHostFragment.newInstance(null, selectedGroupId));
        } else if (id == R.id.new_group) {
            open(requireActivity(), GroupEditorFragment.withParent(CreateNewGroupFragment.newInstance(null), selectedGroupId));
        } else if (id == R.id.sort_type) {
            sortPopupController.showSortPopup(getActivity());
        } else if (id == R.id.grid_view) {
            setGridMode(!isGridMode());
            // invalidateOptionsMenu rebuilds the menu so inflateMenu retitles the grid item, and
            // load() redraws the rows in the new layout.
            requireActivity().invalidateOptionsMenu();
            load();
        } else if (id == R.id.lan_discovery) {
            open(requireActivity(), new LanDiscoveryFragment());
        } else {
            // Returning false reports the item as not handled here.
            return false;
        }
        return true;
    }

    @Override
    public void onSortChanged() {
        load();
    }

    @Override
    public void onItemClick(int position, BucketHolderInfo bucketHolderInfo) {
        // Positions beyond items are dropped before items.get could throw
        // IndexOutOfBoundsException.
        if (position >= items.size()) return;
        // While selecting, a tap changes the selection instead of opening the row.
        if (actionMode != null) {
            toggleSelection(position, bucketHolderInfo);
            return;
        }
        BucketListItem item = items.get(position);
        // Only group and host rows react; any other BucketListItem kind does nothing.
        if (item instanceof GroupContainer) {
            openGroup(((GroupContainer) item).getGroup().getIdInDatabase());
        } else if (item instanceof HostContainer) {
            onHostClicked(((HostContainer) item).getHost());
        }
    }

    /** A tap on a host connects to it; the editor opens from the selection's edit action. */
    protected void onHostClicked(Host host) {
        ConnectionsSection.connectToHost(requireActivity(), host.getId());
    }

    @Override
    public boolean onItemLongClick(int position, Point point, BucketHolderInfo bucketHolderInfo) {
        // A stale position leaves the long press unconsumed. Any other long press toggles the row,
        // and the first selection starts the contextual mode.
        if (position >= items.size()) return false;
        toggleSelection(position, bucketHolderInfo);
        return true;
    }

    @Override
    public void onSwivelClick(int position, BucketHolderInfo bucketHolderInfo) {
        // The swivel control acts as a long press; passing a null Point is harmless since
        // onItemLongClick never reads it.
        onItemLongClick(position, null, bucketHolderInfo);
    }

    /**
     * Map.remove doubles as the test: null means the item was not selected, so it is put in.
     * Example: host id 7 is absent, so remove returns null, selected is true and 7 is added. A
     * second tap removes it, gets the Host back and selected is false.
     */
    private void toggleSelection(int position, BucketHolderInfo bucketHolderInfo) {
        BucketListItem item = items.get(position);
        boolean selected;
        if (item instanceof HostContainer) {
            Host host = ((HostContainer) item).getHost();
            selected = selectedHosts.remove(host.getId()) == null;
            if (selected) selectedHosts.put(host.getId(), host);
        } else if (item instanceof GroupContainer) {
            GroupDBModel group = ((GroupContainer) item).getGroup();
            selected = selectedGroups.remove(group.getIdInDatabase()) == null;
            if (selected) selectedGroups.put(group.getIdInDatabase(), group);
        } else {
            // Rows that are neither hosts nor groups cannot be selected and leave the mode
            // untouched.
            return;
        }
        // Only the tapped row's holder is updated, without reloading the list.
        bucketHolderInfo.updateSelectionState(selected, 0);
        // A mode starts only when something was just selected and none is open, so a deselection
        // never opens one.
        if (actionMode == null && selected) {
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(actionModeCallback);
        }
        // Runs after startSupportActionMode so a new mode gets its count title at once.
        updateActionMode();
    }

    /**
     * Keeps the mode in step with the selection: 2 hosts and 1 group give the title 3. A count of
     * zero finishes the mode, which through onDestroyActionMode clears the maps and reloads.
     * invalidate() reruns onPrepareActionMode so the menu follows the new counts.
     */
    private void updateActionMode() {
        if (actionMode == null) return;
        int count = selectedHosts.size() + selectedGroups.size();
        if (count == 0) {
            actionMode.finish();
            return;
        }
        actionMode.setTitle(String.valueOf(count));
        actionMode.invalidate();
    }

    /**
     * Sum of both maps; onPrepareActionMode shows Edit only when this is 1.
     */
    public int getSelectedCount() {
        return selectedHosts.size() + selectedGroups.size();
    }

    /**
     * Adds every host and group row of items; put on a key already present only replaces the
     * value, so nothing is counted twice.
     */
    private void selectAll() {
        for (BucketListItem item : items) {
            if (item instanceof HostContainer) {
                Host host = ((HostContainer) item).getHost();
                selectedHosts.put(host.getId(), host);
            } else if (item instanceof GroupContainer) {
                GroupDBModel group = ((GroupContainer) item).getGroup();
                selectedGroups.put(group.getIdInDatabase(), group);
            }
        }
        updateActionMode();
    }

    /**
     * Acts only when exactly one item is selected, in line with Edit's visibility; any other mix
     * does nothing. A host opens with its own group id, a group by its id with null as the second
     * argument.
     */
    private void editSelected() {
        if (selectedHosts.size() == 1 && selectedGroups.isEmpty()) {
            Host host = selectedHosts.values().iterator().next();
            open(requireActivity(), EditHostFragment.newInstance(host.getId(), host.getGroupId()));
        } else if (selectedGroups.size() == 1 && selectedHosts.isEmpty()) {
            open(requireActivity(), EditGroupFragment.newInstance(selectedGroups.keySet().iterator().next(), null));
        }
    }

    /** Deleted rows stay, marked deleted, until the next sync has sent the deletion. */
    private void deleteSelected() {
        App app = App.getInstance();
        // Each host is fetched again by its id and skipped when the lookup returns null. Groups
        // are deleted from the stored models together with their contents, then the list reloads.
        for (Long hostId : selectedHosts.keySet()) {
            HostDBModel host = app.getHostDBAdapter().getItemByLocalId(hostId);
            if (host != null) app.getHostDBWriter().deleteItem(host);
        }
        for (GroupDBModel group : selectedGroups.values()) {
            deleteGroup(group);
        }
        load();
    }

    /** A group goes with its subgroups and the hosts in them. */
    private void deleteGroup(GroupDBModel group) {
        // Depth-first: every child group is deleted before this group's hosts and the group
        // itself. Example: for group A holding group B, the order is B's hosts, B, A's hosts, A.
        // Each level scans all non-deleted hosts and matches their group id, and hosts with no
        // group id are skipped.
        App app = App.getInstance();
        for (GroupDBModel child : app.getGroupDBAdapter().getItemsListByGroupId(group.getIdInDatabase())) {
            deleteGroup(child);
        }
        for (HostDBModel host : app.getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (host.getGroupId() != null && host.getGroupId() == group.getIdInDatabase()) {
                app.getHostDBWriter().deleteItem(host);
            }
        }
        app.getGroupApiAdapter().deleteItem(group);
    }

    private void moveSelected() {
        // The ids are copied now because mode.finish() runs right after moveSelected returns and
        // clears selectedHosts, before the user picks a group.
        List<Long> hostIds = new ArrayList<>(selectedHosts.keySet());
        boolean hasSharedHosts = false;
        // True if any selected host is shared; the picker gets it as its last argument.
        for (Host host : selectedHosts.values()) hasSharedHosts |= host.isShared();
        GroupSelectFragment picker = GroupSelectFragment.newInstance(selectedGroupId, null, false, hasSharedHosts);
        picker.setSelectionListener(group -> {
            // The picker is popped off the back stack first, whether or not a group was chosen; a
            // null group ends there.
            requireActivity().getSupportFragmentManager().popBackStack();
            if (group != null) {
                // Success and error both show the message the move reports, then reload.
                MoveHostsToGroup.move(this, hostIds.toArray(new Long[0]), group, new SharingHelper.ShareCallback() {
                    @Override
                    public void onSuccess(@NonNull String message) {
                        showMessage(message);
                    }

                    @Override
                    public void onError(@NonNull String message) {
                        showMessage(message);
                    }
                });
            }
        });
        open(requireActivity(), picker);
    }

    /** Shown on the main thread, and the list read again, once a move has ended. */
    private void showMessage(String message) {
        // getActivity() is null once the fragment is detached, so a late result shows nothing and
        // does not reload.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            load();
        });
    }

    /**
     * Contextual menu for the current selection, started from toggleSelection.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.hosts_contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Rerun on every invalidate(). Edit shows for exactly one item, Move only for hosts
            // without groups, and Delete always. Share and unshare start hidden, and
            // prepareGroupMenu gets the menu only when the selection is a single group.
            menu.findItem(R.id.edit).setVisible(getSelectedCount() == 1);
            menu.findItem(R.id.move_to).setVisible(!selectedHosts.isEmpty() && selectedGroups.isEmpty());
            menu.findItem(R.id.delete).setVisible(true);
            menu.findItem(R.id.share_group).setVisible(false);
            menu.findItem(R.id.unshare_group).setVisible(false);
            if (selectedGroups.size() == 1 && selectedHosts.isEmpty()) {
                GroupSharingDialogs.menuVisibility().prepareGroupMenu(selectedGroups.values().iterator().next(), menu);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // Select all keeps the mode open; every other handled action ends it below.
            if (id == R.id.select_all) {
                selectAll();
                return true;
            }
            // Each action reads the selection before the mode.finish() at the end, since finishing
            // clears both maps.
            if (id == R.id.edit) {
                editSelected();
            } else if (id == R.id.delete) {
                deleteSelected();
            } else if (id == R.id.move_to) {
                moveSelected();
            } else if (id == R.id.share_group) {
                // Sharing takes the group's id and unsharing takes the model; both get load as the
                // callback that refreshes the list.
                GroupSharingDialogs.share(HostsFragment.this, selectedGroups.keySet().iterator().next(), HostsFragment.this::load);
            } else if (id == R.id.unshare_group) {
                GroupSharingDialogs.unshare(HostsFragment.this, selectedGroups.values().iterator().next(), HostsFragment.this::load);
            } else {
                // Unknown items are not handled and leave the mode open.
                return false;
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every finish, including updateActionMode at zero and the user closing the
            // mode. Clearing actionMode lets the next long press start a new mode, and load()
            // redraws rows without selection marks.
            actionMode = null;
            selectedHosts.clear();
            selectedGroups.clear();
            load();
        }
    };

    /** Shows a screen of the hosts section in place of the current one; Back returns. */
    public static void open(FragmentActivity activity, Fragment fragment) {
        // Uses the activity's support fragment manager; commit() schedules the transaction rather
        // than running it at once.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}

/*
 * Rebuilds its rows with load(), which filters groups and hosts to the open level, sorts them,
 * keeps those matching every search word and hands them to ContainerAdapter. load runs on each
 * resume, whenever the sync flag is not true, on each search change and on each group change.
 * selectedGroupId is the shared state: openGroup and goUp change it, onSaveInstanceState keeps it
 * across recreation, and load enables the Back callback only while it is not null. The grid choice
 * is stored in the key-value repository and read again each time the view is created.
 */
package app.renvatix.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.repository.HostDBRepository;

/**
 * A list of groups and hosts, one group level at a time: the groups whose parent is the open
 * group, then its hosts, each under a header. Tapping a group opens it, Back goes up a level.
 * Subclasses choose the rows, the menu and what a tap does.
 */
public abstract class BaseContainerFragment extends Fragment implements ItemInteractListener {

    /** How rows show: plain host lists, or host pickers for SFTP (no connection counts). */
    public enum DisplayMode {
        Common, SFTP
    }

    private static final String OPEN_GROUP_ID = "open_group_id";

    /**
     * Taken from the App singleton once, when the fragment is constructed.
     */
    protected final GroupDBAdapter groupRepository = App.getInstance().getGroupDBAdapter();
    /** The rows shown, in order. */
    protected final List<BucketListItem> items = new ArrayList<>();
    /** The open group; null is the top level. */
    protected Long selectedGroupId;
    /** Words typed in search; a host or group is shown when its text holds each of them. */
    protected String[] searchWords = new String[0];

    protected ContainerAdapter adapter;
    protected RecyclerView recyclerView;
    private View emptyView;
    /**
     * Starts disabled and is enabled by load only while a group is open, so Back at the top level
     * goes on to the activity.
     */
    private final OnBackPressedCallback upCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            goUp();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view_container);
        adapter = new ContainerAdapter(this);
        recyclerView.setAdapter(adapter);
        // Must run after recyclerView is assigned, because it sets the layout manager; it also
        // writes the stored value back unchanged.
        setGridMode(isGridMode());
        // A missing key means the top level was open, leaving selectedGroupId null.
        if (savedInstanceState != null && savedInstanceState.containsKey(OPEN_GROUP_ID)) {
            selectedGroupId = savedInstanceState.getLong(OPEN_GROUP_ID);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), upCallback);
        // What a sync stored shows once it ends.
        AppStorage.getInstance().isSyncingLiveData().observe(getViewLifecycleOwner(), syncing -> { if (!Boolean.TRUE.equals(syncing)) load(); });
        // The provider is active only while the fragment is at least RESUMED.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                inflateMenu(menu, menuInflater);
                if (isAddEnabled()) {
                    menu.add(Menu.NONE, androidx.appcompat.R.id.add, Menu.NONE, R.string.select)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return BaseContainerFragment.this.onMenuItemSelected(menuItem);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(getTitleRes());
        // Reloads on every resume, so edits made on other screens show on return.
        load();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedGroupId != null) {
            outState.putLong(OPEN_GROUP_ID, selectedGroupId);
        }
    }

    /** Reads the open level from the database and shows it. */
    public void load() {
        // adapter is null until onCreateView, so load calls made before that, for example from
        // setSearchQuery, do nothing.
        if (adapter == null) return;
        // All non-deleted groups are read, then narrowed to the open level in memory.
        List<GroupDBModel> groups = filterGroups(groupRepository.getItemListWhichNotDeleted(), selectedGroupId);
        for (GroupDBModel group : groups) {
            group.setCountAllNestedHosts(countHosts(group.getIdInDatabase()));
        }
        HostSortHelper.sortGroups(groups);
        List<Host> hosts = new ArrayList<>(getHostItems());
        HostSortHelper.sortHosts(hosts);

        items.clear();
        List<BucketListItem> groupRows = new ArrayList<>();
        for (GroupDBModel group : groups) {
            // Groups match on their title alone; hosts match on header text, address and username
            // joined by spaces, so the words "web root" match a host with header "web-1" and
            // username "root".
            if (matchesSearch(group.getTitle())) groupRows.add(new GroupContainer(group));
        }
        // A header is added only when its section has rows, so a search with no hits leaves items
        // empty and shows emptyView.
        if (!groupRows.isEmpty()) {
            items.add(new HeaderContainer(getString(R.string.groups_header)));
            items.addAll(groupRows);
        }
        List<BucketListItem> hostRows = new ArrayList<>();
        for (Host host : hosts) {
            if (matchesSearch(host.getHeaderText() + " " + host.getAddress() + " " + host.getUsername())) {
                hostRows.add(new HostContainer(host));
            }
        }
        if (!hostRows.isEmpty()) {
            items.add(new HeaderContainer(getString(R.string.hosts_header)));
            items.addAll(hostRows);
        }
        adapter.setTags(searchWords);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        upCallback.setEnabled(selectedGroupId != null);
        onPostLoad();
    }

    private boolean matchesSearch(String text) {
        // A null text counts as empty, which matches only when there are no search words.
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String word : searchWords) {
            // Case is ignored by lowercasing both sides with Locale.ROOT; with no words the loop
            // never runs and everything matches.
            if (!lower.contains(word.toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    /** Hosts in the group and all its subgroups, deleted ones left out. */
    private int countHosts(long groupId) {
        // The count is the group's direct non-deleted hosts plus each child group's own total,
        // found by recursion.
        int count = App.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(groupId);
        for (GroupDBModel child : groupRepository.getItemsListByGroupId(groupId)) {
            count += countHosts(child.getIdInDatabase());
        }
        return count;
    }

    /** The groups shown at the given level: those whose parent it is. */
    protected List<GroupDBModel> filterGroups(List<GroupDBModel> groups, Long groupId) {
        List<GroupDBModel> filtered = new ArrayList<>();
        for (GroupDBModel group : groups) {
            // Objects.equals lets a null level match groups whose parent is null, which are the
            // top-level groups.
            if (Objects.equals(group.getParentGroupId(), groupId)) filtered.add(group);
        }
        return filtered;
    }

    /** The hosts shown at the open level: those directly in the open group. */
    protected List<Host> getHostItems() {
        List<Host> hosts = new ArrayList<>();
        for (HostDBModel model : App.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (Objects.equals(model.getGroupId(), selectedGroupId)) hosts.add(HostDBRepository.toHost(model));
        }
        return hosts;
    }

    public Long getCurrentGroupId() {
        return selectedGroupId;
    }

    public void openGroup(long groupId) {
        selectedGroupId = groupId;
        load();
    }

    /** Back to the parent of the open group. */
    public void goUp() {
        // If no group is open, or the open group is no longer found, this goes to the top level;
        // otherwise to its parent, which is null for a top-level group.
        GroupDBModel open = selectedGroupId == null ? null : groupRepository.getItemByLocalId(selectedGroupId);
        selectedGroupId = open == null ? null : open.getParentGroupId();
        load();
    }

    public void setSearchQuery(String query) {
        // "  db prod " is trimmed and split on whitespace into ["db", "prod"]; a query of only
        // spaces becomes one empty word, which every text contains.
        searchWords = TextUtils.isEmpty(query) ? new String[0] : query.trim().split("\\s+");
        load();
    }

    public boolean isGridMode() {
        return App.getInstance().getInsensitiveKeyValueRepository().getBoolean(GRID_MODE_KEY, false);
    }

    /** Rows in columns (each about host_column_width wide) or one under the other; kept as a setting. */
    public void setGridMode(boolean grid) {
        // The choice is saved with apply(), which writes in the background.
        App.getInstance().getInsensitiveKeyValueRepository().edit().putBoolean(GRID_MODE_KEY, grid).apply();
        while (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        if (grid) {
            // With a 1080-pixel-wide screen and a 360-pixel column, 1080 / 360 gives 3 columns;
            // Math.max keeps at least 1 when a column is wider than the screen.
            int columns = Math.max(1, getResources().getDisplayMetrics().widthPixels
                    / getResources().getDimensionPixelSize(R.dimen.host_column_width));
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take the whole width.
                    return position < items.size() && items.get(position) instanceof HeaderContainer ? columns : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid),
                    getResources().getDimensionPixelSize(R.dimen.vertical_space_grid)));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    private static final String GRID_MODE_KEY = "hosts_grid_mode";

    /**
     * The default adds no Select item to the menu.
     */
    protected boolean isAddEnabled() {
        return false;
    }

    /**
     * Called at the end of every load, after the rows and the Back callback are updated.
     */
    protected void onPostLoad() {
    }

    protected void inflateMenu(Menu menu, MenuInflater inflater) {
    }

    protected boolean onMenuItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Set as the activity title on each resume.
     */
    public abstract int getTitleRes();

    protected int getLayoutId() {
        return R.layout.hosts_list_fragment;
    }
}

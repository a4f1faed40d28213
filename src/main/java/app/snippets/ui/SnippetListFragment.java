/*
 * Shows snippets and snippet packages in one grid, with search, a Personal/Team/All filter,
 * opening into a package, multi-select actions, drag-and-drop moves and deletion.
 * SnippetListLoader reads packages and snippets in the background. onLoadFinished stores its rows
 * in allItems, and filterItems then rebuilds items, the list the adapter draws, from the filter,
 * the search text and selectedPackageId. Row taps and long-presses arrive through the
 * ItemInteractListener callbacks, which open a row or change the selection owned by
 * SelectionHelper and the adapter. Drag events from rows and the path bar all go to onDrag. Each
 * change is written through the app's API adapters and followed by reloadItems and syncNow, so the
 * list is only redrawn once the next load finishes.
 */
package app.snippets.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.AppPreferences;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import com.server.auditor.ssh.client.fragments.snippets.SnippetProcessingActivity;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.NavigationRouterResizableActivity;
import com.server.auditor.ssh.client.navigation.NewItemNavigation;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.widget.SwipeRefreshUtils;

import app.alerts.DialogBuilder;
import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;
import app.common.EventBusProvider;
import app.common.FilterMode;
import app.common.PackageCreationPolicy;
import app.common.SearchMenuBinder;
import app.common.ThemeHelper;
import app.dialogs.MaterialDialogBuilder;
import app.drag.DragShadow;
import app.events.ListRefreshedEvent;
import app.fab.FabActions;
import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.GridSpacingItemDecoration;
import app.renvatix.model.ItemInteractListener;
import app.listui.EmptyStateHelper;
import app.listui.EmptyView;
import confirmaccess.FlagHolder;
import logging.ErrorLogger;
import app.navdrawer.PackageIdComparator;
import app.navdrawer.PackageLabelComparator;
import app.navigation.BackHandler;
import app.packages.PackageEditorArgs;
import app.path.PathItemTag;
import app.scripts.SnippetScriptParser;
import app.selection.SelectionHelper;
import app.sharing.PackageSharingArgs;
import app.renvatix.model.SharingHelper;
import app.renvatix.model.SharingSnapshot;
import app.sharing.SnippetSharingArgs;
import app.snippets.duplicate.SnippetDuplicator;
import app.snippets.ui.PackageListModel.PackageListItem;
import app.snippets.ui.PackageListModel.PackageViewHolder;
import app.snippets.ui.PackageListModel.SplitItems;
import app.ui.listitems.SnippetViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sorting.SortPopupController;
import sorting.SortType;

/**
 * The fragment is its own action-mode callback, row listener, loader callback and duplicator
 * listener, so all of these work on the same items list, adapter and selection fields.
 */
public class SnippetListFragment extends Fragment implements BackHandler, ActionMode.Callback, ItemInteractListener, LoaderManager.LoaderCallbacks<List<PackageListItem>>, SnippetDuplicator.Listener {
    /**
     * Only syncFilterButtons reads this, to pick the checked button when the filter popup is
     * built; the live filter is the filterType string.
     */
    public static final FilterMode DEFAULT_FILTER = FilterMode.All;

    /**
     * -1 means the top level is shown; any other value is the local id of the open package, which
     * drives filtering, search matching, FAB setup, back handling and drop handling.
     */
    protected long selectedPackageId = -1;

    protected RecyclerView recyclerView;
    protected PackageListModel adapter;
    /**
     * The helper owns the action mode; whether it is active decides whether a tap toggles
     * selection or opens the row.
     */
    protected SelectionHelper selectionHelper = new SelectionHelper();
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private SortPopupController sortMenuHelper;
    private FloatingActionMenu floatingMenu;
    private SnippetActionListener parentListener;
    private final EmptyStateHelper emptyStateHelper = new EmptyStateHelper();
    // Item types of PackageListItem: 0 - snippet, 1 - package, -1 - section header.
    private final List<PackageListItem> items = new ArrayList<>();
    /**
     * The loader's full result, never filtered; items is rebuilt from it on every filterItems
     * call. The adapter holds the items list itself, so items is changed in place and never
     * reassigned.
     */
    private final List<PackageListItem> allItems = new ArrayList<>();
    protected EmptyView emptyView = new EmptyView();
    private ActivityResultLauncher<Intent> packageEditLauncher, variablesSetupLauncher;
    /**
     * Stays true until the first loader delivery, so the empty view is not shown before any data
     * has arrived.
     */
    private boolean firstLoad = true;
    /**
     * Kept so that onLoadFinished reapplies the current search to freshly loaded rows.
     */
    private String searchQuery = "";
    /**
     * While true, load results do not call invalidateOptionsMenu, which would rebuild the menu
     * under the open search field.
     */
    private boolean searchExpanded = false;
    private boolean restoreSearchState;
    /**
     * Set from outside through setPendingReload; while true, onResume skips its reload.
     */
    private boolean pendingReload = false;
    private PathNavigator pathNavigator;
    /**
     * Holds "Personal", "Team" or "All", the strings splitByFilter switches on; any other value
     * leaves both of its lists empty.
     */
    private String filterType = FilterMode.All.name();
    private AppCompatTextView filterTextView;
    private PopupWindow filterPopup;
    private MaterialButtonToggleGroup filterToggleGroup;

    private final PackageCreationPolicy packageCreationPolicy = new PackageCreationPolicy();
    private final SnippetPackageDBAdapter packageAdapter = App.getInstance().getSnippetPackageDBAdapter();
    private final SnippetDBAdapter snippetAdapter = App.getInstance().getSnippetDBAdapter();
    private final SnippetScriptParser scriptHelper = new SnippetScriptParser(AppPreferences.getInstance());

    /**
     * One listener instance is handed to the path bar, the adapter and PathNavigator, so every
     * drop target reports to onDrag.
     */
    private final View.OnDragListener dragListener = (view, event) -> onDrag(view, event);
    private SnippetDuplicator snippetDuplicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        snippetDuplicator = new SnippetDuplicator(App.getInstance().getSnippetDBAdapter(), this);
        toolbar = requireActivity().findViewById(R.id.toolbar);
        // Passing reloadItems as the callback means a sort change reloads and re-sorts the list
        // through the loader.
        sortMenuHelper = new SortPopupController(getSortPreferenceKey(), this::reloadItems);
        // Result launchers must be registered before the fragment starts, hence here. A return
        // from the package editor only triggers a sync, while the variables setup result goes to
        // onEditResult.
        packageEditLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onPackageResult(result));
        variablesSetupLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onEditResult(result));
        AnalyticsTracker.getInstance().trackSnippetsScreenShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.grid_view_layout, container, false);
        // The layout's quick-connect bar belongs to the connections section.
        result.findViewById(R.id.quick_connect_layout).setVisibility(View.GONE);
        FrameLayout frameLayout = result.findViewById(R.id.content_frame);

        // With a non-null root, inflate attaches the layout to frameLayout and returns
        // frameLayout, so the empty-view container is searched for inside it.
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.swipable_recycler_fragment, frameLayout);
        ViewGroup emptyViewContainer = rootLayout.findViewById(R.id.empty_view_container);

        // The empty view is wired only when a layout id is given and the container exists;
        // update(false, false, null) starts it hidden.
        if (getEmptyLayoutId() != 0 && emptyViewContainer != null) {
            emptyView.setView(inflater.inflate(getEmptyLayoutId(), emptyViewContainer));
            emptyView.setSearchHintView(result.findViewById(R.id.search_hint));
            emptyView.setHintText(R.string.empty_hint_snippets);
            emptyView.update(false, false, null);
        }

        setupRecyclerView(result);
        setupFloatingButtons();
        swipeRefreshLayout = (MultiSwipeRefreshLayout) result.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshUtils.setup(swipeRefreshLayout);
        // Only a pull gesture on the recycler view starts a refresh.
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());
        emptyStateHelper.attach(getActivity(), recyclerView);
        // When a sync ends (false or null), onRefreshState reloads the list so synced changes
        // appear.
        AppPreferences.getInstance().isSyncingLiveData().observe(getViewLifecycleOwner(), state -> onRefreshState(state));
        setRestoreSearchState(restoreSearchState);

        return result;
    }

    /**
     * Builds search, sort and filter entries; the filter entry is added only by setupFilterMenu,
     * and only for accounts with a team.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            inflater.inflate(R.menu.grid_menu, menu);
            MenuItemImpl searchItem = (MenuItemImpl) menu.findItem(R.id.search);
            if (searchItem != null) {
                SearchMenuBinder searchBinder = new SearchMenuBinder(getActivity(), searchItem);
                searchBinder.setup();
                searchBinder.setExpandListener(createExpandListener());
                searchBinder.setQueryListener(createQueryListener());
            }
            sortMenuHelper.inflateSortMenu(menu, inflater);
            setupFilterMenu(menu, inflater);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.search) != null) {
            // items also counts section headers, so any non-empty section keeps the search icon
            // visible.
            menu.findItem(R.id.search).setVisible(items.size() > 0);
        }
    }

    /**
     * Registration here is paired with the unregister in onPause, so hotkey events reach
     * onNewItemEvent only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (floatingMenu != null) {
            floatingMenu.showMenuButton(false);
        }
        EventBusProvider.getInstance().register(this);
        // When a caller has set pendingReload, the reload is skipped here and left to that caller.
        if (!isPendingReload()) {
            reloadItems();
        }
    }

    /**
     * Pull-to-refresh only starts a sync, so it is enabled only when a sync account exists; this
     * is checked again on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(AppPreferences.getInstance().hasSyncAccount());
        }
    }

    /**
     * Clearing the search state means a recreated view does not filter with a query its search
     * field no longer shows.
     */
    @Override
    public void onDestroyView() {
        searchExpanded = false;
        searchQuery = "";
        emptyStateHelper.detach();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        EventBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * A new-item hotkey opens the create-snippet screen and posts a toast event naming the action.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onNewItemEvent(NewItemNavigation.Event event) {
        openNewSnippet();
        EventBusProvider.getInstance().post(new SshNavigationDrawerActivity.ToastEvent(getString(R.string.hotkey_new_snippet_toast)));
    }

    /**
     * At the top level it returns true and does nothing; inside a package it returns to the top
     * level and returns false.
     */
    public boolean handleBack() {
        if (selectedPackageId == -1) {
            return true;
        }
        exitPackageView();
        return false;
    }

    private static void syncNow() {
        App.getInstance().getSyncManager().requestSync();
    }

    /**
     * The first call selects the row and then starts the action mode, so onPrepareActionMode
     * already sees a count of 1; later calls only toggle that row.
     */
    @Override
    public boolean startSelection(int position, BucketHolderInfo bucketHolderInfo) {
        if (!selectionHelper.isActionModeActive()) {
            adapter.toggleSelection(position);
            bucketHolderInfo.updateSelectionState(adapter.isSelected(position), 0L);
            selectionHelper.startActionMode((AppCompatActivity) requireActivity(), this);
        } else {
            toggleItemSelection(position, bucketHolderInfo);
        }
        return true;
    }

    /**
     * In action mode a tap toggles the row; outside it, a tap opens a snippet (type 0) or a
     * package (type 1), and header rows (type -1) do nothing.
     */
    @Override
    public void toggleItemSelection(int position, BucketHolderInfo bucketHolderInfo) {
        if (selectionHelper.isActionModeActive()) {
            adapter.setAnimationDelay(300);
            adapter.toggleSelection(position);
            bucketHolderInfo.updateSelectionState(adapter.isSelected(position), 0L);

            // When the last row is deselected the mode is finished, and onDestroyActionMode cleans
            // up. Otherwise invalidate re-runs onPrepareActionMode to refresh the title and menu.
            if (adapter.getSelectedCount() == 0) {
                selectionHelper.getActionMode().finish();
            } else {
                selectionHelper.getActionMode().invalidate();
            }
        } else {
            PackageListItem item = items.get(position);
            if (item.getItemType() == 0) {
                openSnippet(item.snippetItem.getId());
            } else if (item.getItemType() == 1) {
                openPackage(item.packageItem.getId());
            }
        }
    }

    /**
     * Only a selected snippet row starts a drag; a long-press on an unselected row goes into
     * selection instead. Selected packages are deselected first, because only snippets can be
     * moved.
     */
    @Override
    public boolean onStartDrag(int position, Point clickPoint, BucketHolderInfo bucketHolderInfo) {
        if (adapter.isSelected(position)) {
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof SnippetViewHolder) {
                deselectPackages();

                // If the pressed row is not in the returned list, the list is reduced to that row;
                // its size sets the count drawn on the drag shadow.
                List<Integer> list = adapter.getSelectedPositions();
                if (!list.contains(viewHolder.getAbsoluteAdapterPosition())) {
                    list.clear();
                    list.add(viewHolder.getBindingAdapterPosition());
                }

                // The clip carries only the view id; drop handlers read the moved snippets from
                // the adapter's selection, not from the clip.
                ClipData dragData = ClipData.newPlainText("id", Integer.toString(viewHolder.itemView.getId()));
                DragShadow dragShadow = new DragShadow(viewHolder.itemView, list.size(), clickPoint);
                viewHolder.itemView.startDragAndDrop(dragData, dragShadow, viewHolder.itemView, 0);
            }
        } else {
            startSelection(position, bucketHolderInfo);
        }
        return true;
    }

    /** A row tap: the rows report it as a click, the list names it toggleItemSelection. */
    @Override
    public void onItemClick(int position, BucketHolderInfo bucketHolderInfo) {
        toggleItemSelection(position, bucketHolderInfo);
    }

    /**
     * A long-press is treated as a drag attempt, which falls back to starting selection on an
     * unselected row.
     */
    @Override
    public boolean onItemLongClick(int position, Point clickPoint, BucketHolderInfo bucketHolderInfo) {
        return onStartDrag(position, clickPoint, bucketHolderInfo);
    }

    @Override
    public void onSwivelClick(int position, BucketHolderInfo bucketHolderInfo) {
        startSelection(position, bucketHolderInfo);
    }

    /**
     * The status bar tint and hidden FAB set here are undone in onDestroyActionMode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackSelectionStarted(AnalyticsEvents.SectionType.SNIPPETS);
        selectionHelper.setupActionMode(mode, menu, getContextMenuId());
        // Hands the tint to setStatusBarColor; onDestroyActionMode later sets the status bar back
        // to transparent.
        requireActivity().getWindow().setStatusBarColor(ThemeHelper.getColor(requireContext(), R.attr.termius_background_foreground));
        floatingMenu.hideMenuButton(true);
        return true;
    }

    /**
     * Runs after each invalidate, so the title count and the visible items follow every selection
     * change.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        MenuItem editItem = menu.findItem(R.id.edit);
        // Edit is offered only for exactly one selected row, matching the single-item check in
        // editSelected.
        editItem.setVisible(adapter.getSelectedCount() == 1);

        List<Integer> list = adapter.getSelectedPositions();
        actionMode.setTitle(getString(R.string.d_selected, list.size()));

        // Share needs a shareable selection (see canShareSelection), a team owner, and sharing
        // turned on.
        boolean canShareItems = canShareSelection(list);
        menu.findItem(R.id.share).setVisible(canShareItems
                && AppPreferences.getInstance().isTeamOwner()
                && AppPreferences.getInstance().isSharingEnabled());

        // Duplicate is hidden by default and shown again only for a single selected snippet. The
        // bounds check keeps a stale position from indexing past the adapter's rows.
        menu.findItem(R.id.duplicate).setVisible(false);
        if (list.size() == 1 && list.get(0) >= 0 && list.get(0) < adapter.getItemCount()) {
            PackageListItem listItem = items.get(list.get(0));
            if (listItem.snippetItem != null) {
                updateDuplicateVisibility(menu.findItem(R.id.duplicate), listItem.snippetItem);
            }
        }

        return true;
    }

    /**
     * Select-all keeps the mode open and invalidates it to show the new count. Delete keeps it
     * open because the confirm dialog finishes it. The other handled items finish the mode, and
     * unknown ids return false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean finishAction;
        switch (menuItem.getItemId()) {
            case R.id.share:
                shareSelected();
                finishAction = true;
                break;
            case R.id.select_all:
                selectAll();
                selectionHelper.getActionMode().getMenu().close();
                selectionHelper.getActionMode().invalidate();
                finishAction = false;
                break;
            case R.id.delete:
                deleteSelected(actionMode);
                finishAction = false;
                break;
            case R.id.edit:
                editSelected();
                finishAction = true;
                break;
            case R.id.duplicate:
                duplicateSnippet();
                finishAction = true;
                break;
            case R.id.clear_selection:
                finishAction = true;
                break;
            default:
                return false;
        }
        if (finishAction) {
            actionMode.finish();
        }
        return true;
    }

    /**
     * Runs however the mode ends (Done, an action or the last deselection), so the selection is
     * cleared and every row redrawn here.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        selectionHelper.onActionModeDestroyed();
        requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        floatingMenu.showMenuButton(true);

        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_type) {
            sortMenuHelper.showSortPopup(getActivity());
            return true;
        } else if (item.getItemId() == R.id.snippets_filter_type) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<List<PackageListItem>> onCreateLoader(int id, Bundle args) {
        return new SnippetListLoader(getActivity());
    }

    /**
     * Replaces the stored rows and reapplies the current search. The adapter exists only after
     * onCreateView, so filtering waits for it.
     */
    @Override
    public void onLoadFinished(Loader<List<PackageListItem>> loader, List<PackageListItem> items) {
        firstLoad = false;
        allItems.clear();
        allItems.addAll(items);
        if (adapter != null) {
            filterItems(searchQuery);
        }
        // The menu refresh lets onPrepareOptionsMenu show or hide search for the new row count; it
        // is skipped while search is open.
        if (getActivity() != null && !searchExpanded) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Empties the stored rows and refilters, so the list and empty view show no data until the
     * next load.
     */
    @Override
    public void onLoaderReset(Loader<List<PackageListItem>> loader) {
        allItems.clear();
        if (adapter != null) {
            filterItems(searchQuery);
        }
        if (getActivity() != null && !searchExpanded) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The editor's result is not inspected; any return from it requests a sync.
     */
    private void onPackageResult(ActivityResult result) {
        syncNow();
    }

    /**
     * Both OK and Cancel are accepted. If the returned data carries a SnippetItem under
     * "snippetItemExtraKey", the run dialog opens for it; otherwise nothing happens.
     */
    private void onEditResult(ActivityResult result) {
        int code = result.getResultCode();
        if (code == Activity.RESULT_OK || code == Activity.RESULT_CANCELED) {
            Intent data = result.getData();
            if (data == null) {
                return;
            }
            SnippetItem item = (SnippetItem) data.getParcelableExtra("snippetItemExtraKey");
            if (item == null) {
                return;
            }
            showSnippetRunDialog(item);
        }
    }

    /**
     * getLoader returns the existing loader or creates one, and forceLoad starts a new background
     * read even when a cached result exists; rows arrive later in onLoadFinished.
     */
    protected void reloadItems() {
        getLoader().forceLoad();
    }

    private Loader<List<PackageListItem>> getLoader() {
        return LoaderManager.getInstance(this).initLoader(3, null, this);
    }

    /**
     * Expanding search posts FlagHolder(false) and collapsing posts FlagHolder(true); collapse
     * also clears the stored query and the restore flag.
     */
    private MenuItem.OnActionExpandListener createExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                EventBusProvider.getInstance().post(new FlagHolder(false));
                searchExpanded = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setRestoreSearchState(false);
                searchExpanded = false;
                searchQuery = "";
                EventBusProvider.getInstance().post(new FlagHolder(true));
                return true;
            }
        };
    }

    /**
     * Submit and each text change store the query and refilter straight from allItems, with no new
     * database load.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                filterItems(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                filterItems(newText);
                return true;
            }
        };
    }

    private void setupRecyclerView(View view) {
        final LinearLayout pathLayout = view.findViewById(R.id.gird_path_layout_parent);
        pathLayout.setOnDragListener(dragListener);

        recyclerView = view.findViewById(R.id.recycler_view);
        final int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        final int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);

        setupPathNavigator(view);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(horizontalSpacing, verticalSpacing));
        // The adapter is given the items list itself, which is why filtering mutates items in
        // place and then notifies the adapter.
        adapter = new PackageListModel(items, this, dragListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupPathNavigator(View root) {
        pathNavigator = new PathNavigator(getActivity(),
                root.findViewById(R.id.gird_path_layout_parent),
                this::onPathClick, dragListener,
                App.getInstance().getSnippetPackageDBAdapter());
        // The path bar starts at the root entry (-1), matching selectedPackageId's initial value.
        pathNavigator.showPath(-1L);
    }

    /**
     * Rebuilds the FAB menu from scratch. The new-package button appears only at the top level and
     * when the policy allows it, and the single FAB is given the add icon and hidden.
     */
    protected void setupFloatingButtons() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FloatingActionMenu menu = activity.findViewById(R.id.floating_action_menu);
        floatingMenu = menu;
        if (menu != null) {
            menu.removeAllMenuButtons();
            menu.close(false);
        }
        if (selectedPackageId == -1 && packageCreationPolicy.canCreatePackages()) {
            addNewPackageButton();
        }
        addNewSnippetButton();
        hideFabMenu();

        // This separate single button is hidden, so the menu's buttons are the ones used on this
        // screen.
        FloatingActionButton fab = activity.findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }
    }

    /**
     * Same rebuild as setupFloatingButtons without the top-level test; exitPackageView calls it
     * after resetting selectedPackageId.
     */
    protected void resetFabButtons() {
        if (floatingMenu != null) {
            floatingMenu.removeAllMenuButtons();
        }
        if (packageCreationPolicy.canCreatePackages()) {
            addNewPackageButton();
        }
        addNewSnippetButton();
        hideFabMenu();
    }

    protected void collapseFabMenuIfOpen() {
        if (floatingMenu == null || !floatingMenu.isOpened()) {
            return;
        }
        floatingMenu.close(false);
    }

    /**
     * Inside a package only the new-snippet button remains, without closing the menu.
     */
    protected void showSnippetFab() {
        if (floatingMenu != null) {
            floatingMenu.removeAllMenuButtons();
        }
        addNewSnippetButton();
    }

    /**
     * The button is inflated with floatingMenu as parent only for layout parameters, and
     * addFabButton adds it and its click action.
     */
    protected void addNewSnippetButton() {
        addFabButton((FloatingActionButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.snippets_new_snippet_menu_button, floatingMenu, false), this::openNewSnippet);
    }

    protected void addNewPackageButton() {
        addFabButton((FloatingActionButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.snippets_new_package_menu_button, floatingMenu, false), this::openNewPackage);
    }

    protected void hideFabMenu() {
        if (floatingMenu != null && floatingMenu.isOpened()) {
            floatingMenu.close(false);
        }
    }

    protected void resetFabMenu() {
        if (floatingMenu != null) {
            floatingMenu.removeAllMenuButtons();
        }
        addNewSnippetButton();
        hideFabMenu();
    }

    protected void resetSearch() {
        setRestoreSearchState(false);
        searchExpanded = false;
        searchQuery = "";
        EventBusProvider.getInstance().post(new FlagHolder(true));
        reloadItems();
    }

    /**
     * The create screen receives the open package id (-1 at the top level), replaces content_frame
     * and is added to the back stack, so Back returns here.
     */
    private void openNewSnippet() {
        AnalyticsTracker.getInstance().trackNewSnippetClicked();
        CreateSnippet fragment = CreateSnippet.newInstance(null, selectedPackageId, false);
        getParentFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Starts the package editor without an id; its return is handled by onPackageResult, which
     * only syncs.
     */
    private void openNewPackage() {
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        intent.setAction("actionEditPackage");
        packageEditLauncher.launch(intent);
        AnalyticsTracker.getInstance().trackNewPackageClicked();
    }

    /**
     * Reached through the SnippetDuplicator listener. The copy's fields go into a new DB model
     * posted through the API adapter; item.getId() is then used as the source whose host links are
     * copied to the new local id.
     */
    @Override
    public void saveNewSnippet(SnippetItem item) {
        SnippetDBModel snippetDBModel = new SnippetDBModel(item.getTitle(), item.getScript(), item.isCloseAfterRun());
        snippetDBModel.setShared(item.isShared());
        snippetDBModel.setPackageId(item.getPackageId());
        snippetDBModel.setScriptStructure(item.getScriptStructure());

        long localId = App.getInstance().getSnippetApiAdapter().postItem(snippetDBModel);
        copySnippetHosts(item.getId(), localId);
        reloadItems();
        syncNow();
    }

    /**
     * Scans all non-deleted snippet-host links and posts one new link per host of the source. For
     * example, a source linked to hosts 4 and 9 gives the new snippet links (new id, 4) and (new
     * id, 9).
     */
    private void copySnippetHosts(long sourceSnippetId, long newSnippetId) {
        DbAdapterAbstract hostDbAdapter = App.getInstance().getSnippetHostDBAdapter();
        ApiAdapterAbstract hostApiAdapter = App.getInstance().getSnippetHostApiAdapter();
        List<SnippetHostDBModel> hostModels = hostDbAdapter.getItemListWhichNotDeleted();
        List<Long> hostIds = new ArrayList<>();
        for (SnippetHostDBModel hostModel : hostModels) {
            if (hostModel.getSnippetId() == sourceSnippetId) {
                hostIds.add(hostModel.getHostId());
            }
        }
        for (Long hostId : hostIds) {
            hostApiAdapter.postItem(new SnippetHostDBModel(newSnippetId, hostId));
        }
    }

    private void onFilterClick(View view) {
        showFilterPopup(requireActivity());
    }

    private void setRestoreSearchState(boolean state) {
        restoreSearchState = state;
    }

    protected boolean isPendingReload() {
        return pendingReload;
    }

    /**
     * Static so the static loader can call it; it reads the fixed "snippets_sort_type" key.
     * SortType.valueOf throws IllegalArgumentException if the stored name matches no constant.
     */
    private static SortType getSortType() {
        String currentSortType = AppPreferences.getInstance().getPreferences()
                .getString("snippets_sort_type", SortPopupController.DEFAULT_SORT.name());
        return SortType.valueOf(currentSortType);
    }

    /**
     * Share is allowed only when the selection is all snippets or all packages and at least one of
     * them is unshared.
     */
    private boolean canShareSelection(List<Integer> positions) {
        if (positions.isEmpty()) {
            return false;
        }

        int unsharedSnippetCount = 0;
        int unsharedPackageCount = 0;
        int selectedSnippetCount = 0;
        int selectedPackageCount = 0;

        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            if (items.get(position).getItemType() == 0) {
                selectedSnippetCount++;
                if (!items.get(position).snippetItem.isShared()) {
                    unsharedSnippetCount++;
                }
            }
            if (items.get(position).getItemType() == 1) {
                selectedPackageCount++;
                if (!items.get(position).packageItem.isShared()) {
                    unsharedPackageCount++;
                }
            }
        }

        // A mix of snippets and packages is never shareable. For example, two snippets with one
        // shared gives true, while two shared packages give false.
        if (selectedSnippetCount > 0 && selectedPackageCount > 0) {
            return false;
        }

        return (unsharedPackageCount == 0 && unsharedSnippetCount > 0)
                || (unsharedPackageCount > 0 && unsharedSnippetCount == 0);
    }

    /**
     * The popup and toggle group are built once; the guard makes later menu rebuilds reuse them.
     * The toggle group is wrapped in a LinearLayout that the PopupWindow shows.
     */
    private void setupFilterPopup(Activity activity) {
        if (filterPopup != null && filterToggleGroup != null) {
            return;
        }

        filterToggleGroup = (MaterialButtonToggleGroup) activity.getLayoutInflater()
                .inflate(R.layout.popup_menu_snippets_filter_layout, null);
        filterToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) ->
                onFilterChecked(group, checkedId, isChecked));

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        filterPopup = new PopupWindow(linearLayout, -2, -2);

        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.addView(filterToggleGroup);
        syncFilterButtons();

        filterPopup.setOutsideTouchable(true);
        filterPopup.setAnimationStyle(R.style.SortPopupAnimation);
    }

    /**
     * Relies on setupFilterPopup having run; setupFilterMenu attaches the click that leads here
     * only after building the popup.
     */
    public void showFilterPopup(Activity activity) {
        filterPopup.showAtLocation(
                (View) activity.findViewById(R.id.toolbar), 8388661, 200, 0);
    }

    /**
     * A toggle group reports the old button's uncheck as well as the new button's check, so
     * uncheck events are ignored. Each button maps to the string splitByFilter understands.
     */
    private void onFilterChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) {
            return;
        }

        switch (checkedId) {
            case R.id.personal_only:
                setFilter("Personal");
                break;
            case R.id.team_only:
                setFilter("Team");
                break;
            case R.id.all_items:
                setFilter("All");
                break;
        }

        filterPopup.dismiss();
    }

    /**
     * The label shows the raw value, and the reload refilters with the new filterType once data
     * arrives.
     */
    private void setFilter(String value) {
        filterTextView.setText(value);
        filterType = value;
        reloadItems();
    }

    private void syncFilterButtons() {
        switch (FilterMode.valueOf(DEFAULT_FILTER.name())) {
            case All:
                filterToggleGroup.check(R.id.all_items);
                break;
            case TeamOnly:
                filterToggleGroup.check(R.id.team_only);
                break;
            case PersonalOnly:
                filterToggleGroup.check(R.id.personal_only);
                break;
        }
    }

    /**
     * Accounts without a team get no filter entry, and filterType keeps its value, so it stays
     * "All" unless changed.
     */
    private void setupFilterMenu(Menu menu, MenuInflater inflater) {
        if (!AppPreferences.getInstance().hasTeam()) {
            return;
        }

        inflater.inflate(R.menu.snippets_filter_menu, menu);
        MenuItem filterMenuItem = menu.findItem(R.id.snippets_filter_type);

        if (filterMenuItem != null) {
            filterTextView = (AppCompatTextView) filterMenuItem.getActionView();
            filterTextView.setTextColor(ThemeHelper.getColor(requireContext(), R.attr.toolbarElementColor));
            filterTextView.setText(filterType);
            filterTextView.setPadding(
                    0, 0,
                    getResources().getDimensionPixelSize(R.dimen.snippet_filter_right_padding),
                    0);
            filterTextView.setOnClickListener(this::onFilterClick);
        }
        setupFilterPopup(requireActivity());
    }

    /**
     * True only for a snippet with a package id that differs from selectedPackageId; unpackaged
     * snippets and packages return false. For example, package 7 with package 5 open gives true;
     * at the top level (-1) any packaged snippet gives true.
     */
    protected boolean isInOtherPackage(PackageListItem item) {
        if (item.snippetItem == null) {
            return false;
        }
        Long packageId = item.snippetItem.getPackageId();
        if (packageId == null) {
            return false;
        }
        return packageId != selectedPackageId;
    }

    /**
     * Follows one of three paths. An all-package selection sends the ids of its unshared packages
     * to package sharing. If any selected snippet sits in a package, the user is asked to share
     * that package instead. Otherwise the unshared snippets go to snippet sharing.
     */
    private void shareSelected() {
        List<Integer> list = adapter.getSelectedPositions();
        if (list.isEmpty()) {
            return;
        }
        if (allSelectedArePackages(list)) {
            List<PackageItem> unsharedPackages = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PackageItem pkg = items.get(list.get(i)).packageItem;
                if (pkg != null && !pkg.isShared()) {
                    unsharedPackages.add(pkg);
                }
            }
            long[] ids = new long[unsharedPackages.size()];
            for (int i = 0; i < unsharedPackages.size(); i++) {
                ids[i] = unsharedPackages.get(i).getId();
            }
            openPackageSharing(ids);

        } else if (hasPackagedSnippets(list)) {
            // When several packaged snippets are selected, only the package of the first one found
            // is offered.
            long packageId = findPackageIdOfSelection(list);
            if (packageId != -1) {
                sharePackages(new long[]{packageId});
            }
        } else {
            AnalyticsTracker.getInstance().trackShareSnippetsClicked();
            adapter.setAnimationDelay(0L);
            long[] selectedSnippetIds = new long[list.size()];
            int unsharedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                int position = list.get(i);
                PackageListItem listModel = items.get(position);
                if (listModel.getItemType() == 0) {
                    if (!listModel.snippetItem.isShared()) {
                        selectedSnippetIds[unsharedCount++] = listModel.snippetItem.getId();
                    }
                }
            }
            // The array was sized to the whole selection and is trimmed to the unshared count, so
            // three selected snippets with one shared give two ids.
            selectedSnippetIds = Arrays.copyOf(selectedSnippetIds, unsharedCount);
            Intent snippetSharing = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
            snippetSharing.setAction("snippetSharingFeature");
            Bundle extras = new SnippetSharingArgs.Builder(selectedSnippetIds)
                    .build()
                    .toBundle();
            snippetSharing.putExtras(extras);
            requireActivity().startActivity(snippetSharing);
        }
    }

    /**
     * Returns the package id of the first selected snippet whose package id is neither null nor 0,
     * or -1 when there is none.
     */
    private long findPackageIdOfSelection(List<Integer> positions) {
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            PackageListItem listItem = items.get(position);
            if (listItem.getItemType() == 0) {
                if (listItem.snippetItem.getPackageId() != null && listItem.snippetItem.getPackageId() != 0) {
                    return listItem.snippetItem.getPackageId();
                }
            }
        }
        return -1;
    }

    /**
     * Sharing opens only after the user confirms; Cancel does nothing.
     */
    private void sharePackages(long[] ids) {
        new MaterialDialogBuilder(requireContext())
                .setTitle(R.string.share_package_title)
                .setMessage(R.string.share_package_share_message)
                .setPositiveButton(R.string.share_package_button,
                        (SharedPrefsUpdateDoNotShowAgainDialogInterface, i) -> onShareConfirmed(ids, SharedPrefsUpdateDoNotShowAgainDialogInterface, i))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onShareConfirmed(long[] ids, DialogInterface SharedPrefsUpdateDoNotShowAgainDialogInterface, int i) {
        openPackageSharing(ids);
    }

    /**
     * Runs the button's action, then closes the menu with animation.
     */
    private void onFabClick(FabActions.Action action, View view) {
        action.perform();
        if (floatingMenu != null) {
            floatingMenu.close(true);
        }
    }

    /**
     * Hides the filter label because filterByPackage builds the package view from allItems without
     * applying filterType. In a shared package, users who cannot share items keep the current
     * buttons and only see the menu closed.
     */
    private void openPackage(long packageId) {
        if (filterTextView != null) {
            filterTextView.setVisibility(View.GONE);
        }

        selectedPackageId = packageId;
        setPathParent(packageId);
        filterByPackage(packageId, false);
        if (isCurrentPackageShared()) {
            if (canShareItems()) {
                showSnippetFab();
            } else {
                collapseFabMenuIfOpen();
            }
        } else {
            showSnippetFab();
        }
    }

    /**
     * Reads the package from the database each time and expects that row to exist.
     */
    private boolean isCurrentPackageShared() {
        if (selectedPackageId == -1) {
            return false;
        }
        return App.getInstance().getSnippetPackageDBAdapter().getItemByLocalId(selectedPackageId).isShared();
    }

    /**
     * Only the root entry reacts; a tap on the open package's own entry does nothing.
     */
    private void onPathClick(View v) {
        PathItemTag entry = (PathItemTag) v.getTag();
        if (entry.packageId == -1L) {
            exitPackageView();
        }
    }

    /**
     * reloadItems delivers its rows later on the main thread, so by then selectedPackageId is
     * already -1 and the top-level view is built.
     */
    private void exitPackageView() {
        pathNavigator.showPath(-1L);
        reloadItems();
        selectedPackageId = -1L;
        resetFabButtons();
        if (filterTextView != null) {
            filterTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before editing a snippet or deleting without shared items, because those paths
     * call the listener without a null check.
     */
    public void setParentListener(SnippetActionListener listener) {
        parentListener = listener;
    }

    /**
     * Positions index the current filtered items, not allItems.
     */
    public PackageItem getPackageItem(int position) {
        return items.get(position).packageItem;
    }

    public SnippetItem getSnippetItem(int position) {
        return items.get(position).snippetItem;
    }

    private void openPackageEditor(long packageId) {
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        PackageEditorArgs.Builder builder = new PackageEditorArgs.Builder();
        builder.setId(packageId);
        Bundle extras = builder.build().toBundle();
        intent.setAction("actionEditPackage");
        intent.putExtras(extras);
        packageEditLauncher.launch(intent);
    }

    /**
     * Rereads the snippet from the database, and does nothing if it no longer exists. A script
     * with at least one editable variable first goes to the variables setup screen, whose result
     * returns through onEditResult; otherwise the run dialog opens directly.
     */
    protected void openSnippet(long snippetId) {
        SnippetDBModel dbModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
        if (dbModel == null) {
            return;
        }
        SnippetItem snippetItem = new SnippetItem(dbModel);
        snippetItem.setExecute(true);
        List<SnippetScriptStructure> structure = scriptHelper.parseScriptStructure(snippetItem.getScriptStructure());
        int editableVariablesCount = scriptHelper.countEditableVariables(structure);
        if (scriptHelper.hasVariables(snippetItem) && editableVariablesCount > 0) {
            openSnippetVariablesSetup(snippetItem, SnippetSourceOrigin.SNIPPETS_SCREEN);
            return;
        }
        showSnippetRunDialog(snippetItem);
    }

    /**
     * True when every position is a package row. An empty list also gives true (0 == 0), but
     * shareSelected returns before calling it with one.
     */
    private boolean allSelectedArePackages(List<Integer> positions) {
        int packageCount = 0, indices = positions.size();
        for (int index : positions) {
            if (items.get(index).getItemType() == 1) {
                packageCount++;
            }
        }
        return packageCount == indices;
    }

    /**
     * A package id of 0 counts as no package, the same as null.
     */
    private boolean hasPackagedSnippets(List<Integer> positions) {
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            PackageListItem listItem = items.get(position);
            if (listItem.getItemType() == 0) {
                if (listItem.snippetItem.getPackageId() != null && listItem.snippetItem.getPackageId() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The click listener is set even when the menu is missing, but the button is added only when
     * floatingMenu exists.
     */
    private void addFabButton(FloatingActionButton fabButton, FabActions.Action action) {
        fabButton.setOnClickListener(v -> onFabClick(action, v));
        if (floatingMenu != null) {
            floatingMenu.addMenuButton(fabButton);
        }
    }

    /**
     * Editing shared items needs both a sync account and the team-owner flag.
     */
    private boolean canShareItems() {
        return AppPreferences.getInstance().hasSyncAccount() && isTeamAccount();
    }

    /**
     * Overridable hooks: layout, context menu, title, sort key and header setting.
     */
    public int getEmptyLayoutId() {
        return R.layout.snippets_empty_layout;
    }

    public int getContextMenuId() {
        return R.menu.snippets_contextual_menu;
    }

    @Override
    public int getTitleRes() {
        return R.string.snippets_title;
    }

    protected String getSortPreferenceKey() {
        return "snippets_sort_type";
    }

    protected boolean isSectionHeaderEnabled() {
        return true;
    }

    /**
     * Pull-to-refresh only requests a sync; the list reloads when the sync state drops back in
     * onRefreshState.
     */
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return SnippetListFragment::syncNow;
    }

    /**
     * A null state counts as not syncing, so it stops the spinner and reloads.
     */
    private void onRefreshState(Boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing != null && refreshing);
        if (refreshing == null || !refreshing) {
            reloadItems();
        }
    }

    /**
     * The team hint differs for owners and members; any other filter uses the personal hint.
     */
    private void showEmptyHint(boolean teamMode) {
        if (teamMode) {
            boolean isUserOwner = AppPreferences.getInstance().isTeamOwner();
            if (isUserOwner) {
                emptyView.setHintText(R.string.empty_hint_snippets_team);
            } else {
                emptyView.setHintText(R.string.empty_hint_snippets_team_member);
            }
        } else {
            emptyView.setHintText(R.string.empty_hint_snippets);
        }
    }

    protected void setPathParent(long packageId) {
        if (pathNavigator != null) {
            pathNavigator.showPath(packageId);
        }
    }

    public void setPendingReload(boolean reload) {
        pendingReload = reload;
    }

    /**
     * Rebuilds items from allItems in three steps. buildSearchResults adds headers and matching
     * rows for the filter. Inside a package, filterByPackage then keeps that package's snippets;
     * at the top level, rebuildFilteredItems drops packaged snippets unless a search is running.
     */
    public void filterItems(String searchKey) {
        // getString and the empty view need an attached fragment, so calls made before attach or
        // after detach are ignored.
        if (!isAdded()) {
            return;
        }

        items.clear();
        // Lowercasing with Locale.ENGLISH keeps matching the same on every device locale; titles
        // are lowercased the same way before contains checks.
        buildSearchResults(searchKey.toLowerCase(Locale.ENGLISH));

        if (selectedPackageId != -1) {
            setPathParent(selectedPackageId);
            filterByPackage(selectedPackageId, !searchKey.isEmpty());
        } else {
            rebuildFilteredItems(!searchKey.isEmpty());
        }

        showEmptyHint("Team".equals(filterType));
        // The empty view appears only after the first load, so an empty list during the initial
        // read shows nothing.
        emptyView.update(adapter.getItemCount() == 0 && !firstLoad, "Team".equals(filterType), searchKey);
        adapter.notifyDataSetChanged();
        EventBusProvider.getInstance().post(new ListRefreshedEvent(false));
    }

    /**
     * With no query, every filtered package and snippet is listed under its header, and headers
     * are added without checking isSectionHeaderEnabled. With a query, each header is added once
     * before its first match.
     */
    private void buildSearchResults(String searchKey) {
        final String snippetHeader = getString(R.string.shell_header);
        final String packageHeader = getString(R.string.snippet_package_header);

        SplitItems splitItems = splitByFilter();
        List<PackageListItem> snippetList = splitItems.snippets;
        List<PackageListItem> packageList = splitItems.packages;

        if (TextUtils.isEmpty(searchKey)) {
            if (!packageList.isEmpty()) {
                items.add(new PackageListItem(packageHeader));
                items.addAll(packageList);
            }
            if (!snippetList.isEmpty()) {
                items.add(new PackageListItem(snippetHeader));
                items.addAll(snippetList);
            }
            return;
        }

        // Splits the query on whitespace. Packages must contain every term, while snippets are
        // matched on the first term only.
        String[] searchTerms = searchKey.split("\\s+");
        boolean headerAdded = false, snippetHeaderAdded = false;
        // The items list being built is passed to the matchers, so a row already added is not
        // added twice.
        for (PackageListItem packageItem : packageList) {
            if (matchesPackageQuery(packageItem, items, searchTerms)) {
                if (isSectionHeaderEnabled() && !headerAdded) {
                    items.add(new PackageListItem(packageHeader));
                    headerAdded = true;
                }
                items.add(packageItem);
            }
        }
        for (PackageListItem snippetItem : snippetList) {
            if (matchesSnippetQuery(snippetItem, items, searchTerms)) {
                if (isSectionHeaderEnabled() && !snippetHeaderAdded) {
                    items.add(new PackageListItem(snippetHeader));
                    snippetHeaderAdded = true;
                }
                items.add(snippetItem);
            }
        }
    }

    /**
     * Matches only package rows whose label contains every term, and never while a package is
     * open. For example, label "deploy tools" matches "dep too" but not "dep web".
     */
    protected boolean matchesPackageQuery(PackageListItem item, List<PackageListItem> list, String[] searchTerms) {
        if (item.getItemType() != 1) {
            return false;
        }
        for (String token : searchTerms) {
            PackageItem packageItem = item.packageItem;
            String title = packageItem.getLabel().toLowerCase(Locale.ENGLISH);
            if (!title.contains(token) || selectedPackageId != -1 || list.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Snippets are matched on the first term only. Inside a package, snippets belonging to other
     * packages are rejected here; filterByPackage then removes unpackaged ones.
     */
    protected boolean matchesSnippetQuery(PackageListItem snippetItem, List<PackageListItem> list, String[] searchTerms) {
        if (snippetItem.getItemType() != 0) {
            return false;
        }
        if (searchTerms.length <= 0) {
            return true;
        }
        String firstToken = searchTerms[0];
        boolean titleMismatch = titleDoesNotMatch(snippetItem.snippetItem, firstToken);
        boolean alreadyAdded = list.contains(snippetItem);
        boolean inOtherPackage = isInOtherPackage(snippetItem);
        if (selectedPackageId == -1) {
            return !titleMismatch && !alreadyAdded;
        }
        return !titleMismatch && !inOtherPackage && !alreadyAdded;
    }

    /**
     * A null title counts as a mismatch, so untitled snippets never appear in search results.
     */
    protected boolean titleDoesNotMatch(SnippetItem snippetItem, String searchTerm) {
        return snippetItem.getTitle() == null
                || !snippetItem.getTitle().toLowerCase(Locale.ENGLISH).contains(searchTerm);
    }

    /**
     * Splits allItems into snippet rows and package rows by the filter string. Header rows have
     * neither item, so they are dropped here and rebuilt by buildSearchResults. "Personal" keeps
     * unshared rows and "Team" keeps shared ones.
     */
    private SplitItems splitByFilter() {
        List<PackageListItem> snippets = new ArrayList<>();
        List<PackageListItem> packages = new ArrayList<>();
        switch (filterType) {
            case "Personal":
                for (PackageListItem item : allItems) {
                    if (item.snippetItem != null && !item.snippetItem.isShared()) {
                        snippets.add(item);
                    } else if (item.packageItem != null && !item.packageItem.isShared()) {
                        packages.add(item);
                    }
                }
                break;
            case "Team":
                for (PackageListItem item : allItems) {
                    if (item.snippetItem != null && item.snippetItem.isShared()) {
                        snippets.add(item);
                    } else if (item.packageItem != null && item.packageItem.isShared()) {
                        packages.add(item);
                    }
                }
                break;
            case "All":
                for (PackageListItem item : allItems) {
                    if (item.snippetItem != null) {
                        snippets.add(item);
                    } else if (item.packageItem != null) {
                        packages.add(item);
                    }
                }
                break;
        }
        return new SplitItems(snippets, packages);
    }

    /**
     * At the top level without a search, snippets that belong to a package are removed and headers
     * and packages kept. Only a null package id counts as unpackaged here. While searching every
     * matched snippet stays.
     */
    private void rebuildFilteredItems(boolean searching) {
        List<PackageListItem> copy = new ArrayList<>(items);
        items.clear();
        boolean hasNonPackagedSnippets = false;
        for (PackageListItem item : copy) {
            SnippetItem snippet = item.snippetItem;
            // hasNonPackagedSnippets records whether any snippet row survives, so an empty snippet
            // section loses its header.
            if (searching) {
                if (snippet != null) {
                    hasNonPackagedSnippets = true;
                }
            } else if (snippet != null && snippet.getPackageId() == null) {
                hasNonPackagedSnippets = true;
            } else if (snippet != null) {
                continue;
            }
            items.add(item);
        }
        removeShellHeader(hasNonPackagedSnippets);
    }

    /**
     * Finds the snippet header by its title text and removes only the first match, and only when
     * no snippet row remains.
     */
    private void removeShellHeader(boolean hasNonPackagedSnippets) {
        String shellHeader = getString(R.string.shell_header);
        int shellHeaderIndex = -1;
        if (!hasNonPackagedSnippets) {
            for (int headerIndex = 0; headerIndex < items.size(); headerIndex++) {
                PackageListItem item = items.get(headerIndex);
                if (shellHeader.equals(item.headerTitle)) {
                    shellHeaderIndex = headerIndex;
                    break;
                }
            }
        }
        if (shellHeaderIndex != -1) {
            items.remove(shellHeaderIndex);
        }
    }

    /**
     * While searching it narrows the current search results; otherwise it starts from allItems.
     * Only snippets whose package id equals packageId are kept, so headers and packages vanish and
     * filterType is not applied.
     */
    protected void filterByPackage(long packageId, boolean searching) {
        List<PackageListItem> source = new ArrayList<>();
        if (searching) {
            source.addAll(items);
        } else {
            source.addAll(allItems);
        }
        items.clear();
        for (PackageListItem item : source) {
            SnippetItem itemSnippet = item.snippetItem;
            if (itemSnippet != null && itemSnippet.getPackageId() != null
                    && itemSnippet.getPackageId() == packageId) {
                items.add(item);
            }
        }
        // Inside a package filterItems calls this and then repeats the empty-view update and
        // notify; openPackage relies on this call alone.
        showEmptyHint("Team".equals(filterType));
        emptyView.update(adapter.getItemCount() == 0 && !firstLoad, "Team".equals(filterType), searchQuery);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every registered view receives each drag. viewHolder is null for path bar views and
     * pathEntry is null for grid rows, which is how the handlers tell targets apart.
     */
    private boolean onDrag(View view, DragEvent event) {
        int dragType = event.getAction();
        final RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
        final PathEntry pathEntry = pathNavigator.findPathEntry(view);

        switch (dragType) {
            // Returning true here keeps this view receiving the rest of the drag's events.
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return onDragEntered(viewHolder, pathEntry);
            case DragEvent.ACTION_DRAG_LOCATION:
                return onDragLocation(view, event);
            // The end of a drag clears any package highlight it left behind and falls through to
            // return false.
            case DragEvent.ACTION_DRAG_ENDED:
                onDragEnded(viewHolder);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                return onDragExited(viewHolder, pathEntry);
            case DragEvent.ACTION_DROP:
                return onDropOnItem(view, viewHolder, pathEntry);
        }
        return false;
    }

    /**
     * Removes the highlight set by onDragEntered: on a package row, or on a path entry; any other
     * view returns false.
     */
    private boolean onDragExited(RecyclerView.ViewHolder viewHolder, PathEntry pathEntry) {
        if (viewHolder instanceof PackageViewHolder) {
            adapter.clearDropHighlight((PackageViewHolder) viewHolder);
        } else {
            if (pathEntry == null) {
                return false;
            }
            pathNavigator.clearHighlight(pathEntry);
        }
        return true;
    }

    private boolean onDragEnded(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof PackageViewHolder) {
            adapter.clearDropHighlight((PackageViewHolder) viewHolder);
        }
        return true;
    }

    /**
     * The event's y is relative to the view, so adding the view's own y gives a position in its
     * parent for auto-scrolling.
     */
    private boolean onDragLocation(View view, DragEvent event) {
        final float localY = view.getY() + event.getY();
        autoScrollList(localY);
        return true;
    }

    /**
     * Scrolls 100 px when the drag is in the top or bottom 15% of the list. For a 1000 px list, y
     * below 150 scrolls up and y above 850 scrolls down, once per location event.
     */
    private void autoScrollList(float y) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        float height = layoutManager.getHeight();
        if (y < height * 0.15F) {
            recyclerView.smoothScrollBy(0, -100);
        } else if (y > height * 0.85F) {
            recyclerView.smoothScrollBy(0, 100);
        }
    }

    /**
     * Highlights a package row or a path entry as a drop target; other rows return false.
     */
    private boolean onDragEntered(RecyclerView.ViewHolder viewHolder, PathEntry pathEntry) {
        if (viewHolder instanceof PackageViewHolder) {
            adapter.highlightDropTarget((PackageViewHolder) viewHolder);
        } else {
            if (pathEntry == null) {
                return false;
            }
            pathNavigator.highlight(pathEntry);
        }
        return true;
    }

    /**
     * A drop on a package row moves the dragged snippets into that package. Inside a package, a
     * drop on any other target takes them out of it; at the top level such a drop changes nothing.
     */
    private boolean onDropOnItem(View view, RecyclerView.ViewHolder viewHolder, PathEntry pathEntry) {
        // Ids are read before clearSelectionState empties the selection; package rows in the
        // selection are skipped.
        List<Long> selectedSnippetIds = getSelectedSnippetIds(adapter.getSelectedPositions());
        if (viewHolder instanceof PackageViewHolder) {
            int position = recyclerView.getChildAdapterPosition(view);
            clearSelectionState();
            moveSelectedToPackageAt(selectedSnippetIds, position);
        } else {
            if (pathNavigator == null) {
                return false;
            }
            if (selectedPackageId != -1) {
                clearSelectionState();
                removeSelectedFromPackage(selectedSnippetIds);
                if (pathEntry != null) {
                    pathNavigator.clearHighlight(pathEntry);
                }
            }
        }
        return true;
    }

    /**
     * Maps the drop position to its package row and loads that package's database model.
     */
    private void moveSelectedToPackageAt(List<Long> snippetIds, int position) {
        long packageId = items.get(position).packageItem.getId();
        SnippetPackageDBModel model = packageAdapter.getItemByLocalId(packageId);
        moveSelectedToPackage(snippetIds, model);
    }

    /**
     * After the edit check one of three moves runs. An unshared target with any shared snippet
     * asks to share the package. A shared target with any unshared snippet moves them and marks
     * them shared. Otherwise it is a plain move. The first two cases exclude each other.
     */
    private void moveSelectedToPackage(List<Long> selectedSnippetIds, SnippetPackageDBModel targetPackageModel) {
        if (!canEditSelection(selectedSnippetIds, targetPackageModel)) {
            showCannotEditSharedSnippetAlert(requireContext());
            return;
        }
        boolean shouldShareSnippetsWithPackage = needsPackageShare(selectedSnippetIds, targetPackageModel);
        boolean shouldRemoveSnippetsFromPackage = needsPackageUnshare(selectedSnippetIds, targetPackageModel);
        if (shouldShareSnippetsWithPackage) {
            confirmSharePackage(targetPackageModel, selectedSnippetIds);
        } else if (shouldRemoveSnippetsFromPackage) {
            moveSnippetsToSharedPackage(targetPackageModel, selectedSnippetIds);
        } else {
            moveSnippetsToPackage(targetPackageModel, selectedSnippetIds);
        }
    }

    /**
     * Passing a null target means only the snippets' own shared state is checked. Each snippet's
     * package id is set to null, so it returns to the top level.
     */
    private void removeSelectedFromPackage(List<Long> selectedSnippetIds) {
        if (!canEditSelection(selectedSnippetIds, null)) {
            showCannotEditSharedSnippetAlert(requireContext());
            return;
        }
        for (Long snippetId : selectedSnippetIds) {
            SnippetDBModel dbModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
            if (dbModel != null) {
                dbModel.setPackageId(null);
                App.getInstance().getSnippetApiAdapter().putItem(dbModel);
            }
        }
        reloadItems();
        syncNow();
    }

    /**
     * Each id is looked up without a null check, so every selected snippet must still exist in the
     * database.
     */
    private boolean needsPackageShare(List<Long> selectedSnippetIds, SnippetPackageDBModel targetPackageModel) {
        if (targetPackageModel.isShared()) {
            return false;
        }
        for (Long snippetId : selectedSnippetIds) {
            if (snippetAdapter.getItemByLocalId(snippetId).isShared()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the target is shared and at least one moved snippet is not.
     */
    private boolean needsPackageUnshare(List<Long> selectedSnippetIds, SnippetPackageDBModel targetPackageModel) {
        if (!targetPackageModel.isShared()) {
            return false;
        }
        for (Long snippetId : selectedSnippetIds) {
            if (!snippetAdapter.getItemByLocalId(snippetId).isShared()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Users with a sync account and the team-owner flag may edit anything. Others are refused if
     * the target package or any selected snippet is shared; for example, one shared snippet among
     * three blocks the whole move.
     */
    private boolean canEditSelection(List<Long> selectedSnippetIds, SnippetPackageDBModel targetPackageModel) {
        if (canShareItems()) {
            return true;
        }
        if (targetPackageModel != null && targetPackageModel.isShared()) {
            return false;
        }
        for (Long snippetId : selectedSnippetIds) {
            if (snippetAdapter.getItemByLocalId(snippetId).isShared()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The move and package sharing happen only on the positive button; Cancel leaves everything as
     * it was.
     */
    private void confirmSharePackage(SnippetPackageDBModel model, List<Long> snippetIds) {
        new MaterialDialogBuilder(requireContext())
                .setTitle(R.string.share_package_title)
                .setMessage(R.string.share_package_share_message)
                .setPositiveButton(R.string.share_package_button,
                        (SharedPrefsUpdateDoNotShowAgainDialogInterface, i) -> onSharePackageConfirmed(model, snippetIds, SharedPrefsUpdateDoNotShowAgainDialogInterface, i))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onSharePackageConfirmed(SnippetPackageDBModel model,
                                         List<Long> snippetIds,
                                         DialogInterface SharedPrefsUpdateDoNotShowAgainDialogInterface,
                                         int i) {
        moveSnippetsToNewPackage(model, snippetIds);
    }

    /**
     * Marks each moved snippet shared to match the shared target package before writing it.
     */
    private void moveSnippetsToSharedPackage(SnippetPackageDBModel targetPackageModel, List<Long> selectedSnippetIds) {
        for (Long snippetId : selectedSnippetIds) {
            SnippetDBModel snippetModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
            if (snippetModel != null) {
                snippetModel.setPackageId(targetPackageModel.getIdInDatabase());
                snippetModel.setShared(true);
                App.getInstance().getSnippetApiAdapter().putItem(snippetModel);
            }
        }
        reloadItems();
        syncNow();
    }

    /**
     * Moves the snippets first and then shares the package with default options and an empty
     * snapshot, followed by a reload and sync.
     */
    private void moveSnippetsToNewPackage(SnippetPackageDBModel targetPackageModel, List<Long> selectedSnippetIds) {
        for (Long snippetId : selectedSnippetIds) {
            SnippetDBModel snippetModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
            if (snippetModel != null) {
                snippetModel.setPackageId(targetPackageModel.getIdInDatabase());
                App.getInstance().getSnippetApiAdapter().putItem(snippetModel);
            }
        }
        SharingHelper sharingUtil = new SharingHelper();
        sharingUtil.sharePackage(targetPackageModel, new SharingSnapshot(), sharingUtil.getDefaultOptions());
        reloadItems();
        syncNow();
    }

    private void moveSnippetsToPackage(SnippetPackageDBModel targetPackageModel, List<Long> snippetIds) {
        for (Long snippetId : snippetIds) {
            SnippetDBModel snippetModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
            if (snippetModel != null) {
                snippetModel.setPackageId(targetPackageModel.getIdInDatabase());
                App.getInstance().getSnippetApiAdapter().putItem(snippetModel);
            }
        }
        reloadItems();
        syncNow();
    }

    /**
     * The ids go to the sharing screen in a bundle built by PackageSharingArgs.
     */
    private void openPackageSharing(long[] ids) {
        Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
        intent.setAction("packageSharingFeature");
        Bundle extras = new PackageSharingArgs.Builder(ids).build().toBundle();
        intent.putExtras(extras);
        requireActivity().startActivity(intent);
    }

    /**
     * Pops the "snippet execution" back-stack entry added by showSnippetRunDialog, so the run
     * picker is gone when returning from the processing screen.
     */
    private void runSnippet(SnippetItem snippetItem, boolean isAllHosts, ArrayList<Integer> hostIds,
                            ArrayList<Integer> sessionIds) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack("snippet execution", 1);
            Intent executeSnippetIntent = new Intent(activity, SnippetProcessingActivity.class);
            executeSnippetIntent.putExtra("snippet_processing_snippet_item", snippetItem);
            executeSnippetIntent.putExtra("snippet_processing_add_extension", isAllHosts);
            // Host ids and session ids are added only when given; each run path supplies one of
            // them.
            if (hostIds != null) {
                executeSnippetIntent.putExtra("snippet_processing_host_ids_list", hostIds);
            }
            if (sessionIds != null) {
                executeSnippetIntent.putExtra("snippet_processing_session_ids_list", sessionIds);
            }

            executeSnippetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(executeSnippetIntent);
            getActivity().overridePendingTransition(R.anim.alpha_down_in, R.anim.alpha_down_out);
        }
    }

    /**
     * The callback is set right after commit, which runs later, so it is in place before the
     * picker can report. The first choice clears the callback, so one dialog starts at most one
     * run.
     */
    protected void showSnippetRunDialog(SnippetItem snippetItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final SnippetRunFragment openSnippetRunFragment = new SnippetRunFragment();
        openSnippetRunFragment.setSnippetItem(snippetItem);
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.alpha_down_in, R.anim.alpha_down_out)
                .setReorderingAllowed(true)
                .replace(R.id.content_frame, openSnippetRunFragment)
                .addToBackStack("snippet execution")
                .commit();
        openSnippetRunFragment.setCallback(new SnippetRunFragment.Callback() {
            @Override
            public void onSessionsSelected(ArrayList<Integer> sessionsIds) {
                openSnippetRunFragment.setCallback(null);
                runSnippet(snippetItem, false, null, sessionsIds);
            }

            @Override
            public void onHostsSelected(boolean isAll, ArrayList<Integer> hostsIds) {
                openSnippetRunFragment.setCallback(null);
                runSnippet(snippetItem, isAll, hostsIds, null);
            }
        });
    }

    /**
     * Opens the variables setup screen for this snippet; its result comes back through
     * onEditResult, which opens the run dialog.
     */
    private void openSnippetVariablesSetup(SnippetItem item, SnippetSourceOrigin origin) {
        Intent intent = new Intent(requireContext(), NavigationRouterResizableActivity.class);
        intent.setAction("snippetVariablesSetupScreen");
        Bundle extras = new SnippetVariablesSetupArgs.Builder(
                true,
                -1,
                item,
                false,
                origin
        ).build().toBundle();
        intent.putExtras(extras);
        variablesSetupLauncher.launch(intent);
    }

    /**
     * Shown when canEditSelection refuses a move or removal involving shared items.
     */
    private void showCannotEditSharedSnippetAlert(Context context) {
        new MaterialDialogBuilder(context)
                .setMessage(R.string.alert_edit_only_owner)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private boolean isTeamAccount() {
        return AppPreferences.getInstance().isTeamOwner();
    }

    /**
     * Shared snippets can be duplicated only by users who may edit shared items.
     */
    private void updateDuplicateVisibility(MenuItem duplicateMenuItem, SnippetItem item) {
        duplicateMenuItem.setVisible(true);
        if (item.isShared() && !canShareItems()) {
            duplicateMenuItem.setVisible(false);
        }
    }

    /**
     * Acts only on a single selection. Snippets are handed to the parent listener for editing,
     * while packages open the editor whose result triggers a sync.
     */
    private void editSelected() {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions != null) {
            if (positions.size() != 1) {
                return;
            }
            PackageListItem selectedItem = items.get(positions.get(0));
            if (selectedItem.getItemType() == 0) {
                AnalyticsTracker.getInstance().trackEditSnippetClicked();
                parentListener.onEditSnippet(selectedItem.snippetItem.getId());
            } else if (selectedItem.getItemType() == 1) {
                openPackageEditor(selectedItem.packageItem.getId());
            }
        }
    }

    /**
     * The copy keeps the source's package and shared flag; the duplicator later calls
     * saveNewSnippet with it.
     */
    private void duplicateSnippet() {
        List<Integer> positions = adapter.getSelectedPositions();
        if (hasItemsBelowFirst(positions)) {
            PackageListItem selectedItem = items.get(positions.get(0));
            SnippetItem duplicatedItem = new SnippetItem(selectedItem.snippetItem);
            duplicatedItem.setPackageId(selectedItem.snippetItem.getPackageId());
            duplicatedItem.setShared(selectedItem.snippetItem.isShared());
            snippetDuplicator.duplicate(duplicatedItem);
        }
    }

    /**
     * True when the first selected position lies inside items. For example, size 5 with position 4
     * gives 1, so true; position 5 gives 0, so false. An empty list throws here, but the menu
     * offers duplicate only for one selected row.
     */
    private boolean hasItemsBelowFirst(List<Integer> positions) {
        return items.size() - positions.get(0) >= 1;
    }

    /**
     * Nothing is deleted here; deletion waits for the user's confirmation.
     */
    private void deleteSelected(ActionMode actionMode) {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions.isEmpty()) {
            return;
        }
        confirmDelete(positions, actionMode);
    }

    private void clearSelectionState() {
        adapter.clearSelection();
        selectionHelper.finishActionMode();
    }

    /**
     * Nothing is shown while the activity is finishing. A single row gets a dialog naming it, and
     * several rows get the generic delete dialog.
     */
    private void confirmDelete(List<Integer> positions, ActionMode actionMode) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || positions.isEmpty()) {
            return;
        }

        if (positions.size() == 1) {
            confirmDeleteSingle(actionMode, positions);
        } else {
            confirmDeleteMany(actionMode, positions);
        }
    }

    private void confirmDeleteSingle(ActionMode actionMode, List<Integer> positions) {
        int position = positions.get(0);
        // Header rows produce no message, so no dialog is shown for them.
        ConfirmationMessage message = buildDeleteMessage(items.get(position));
        if (message == null) {
            return;
        }
        // Both buttons call the same handler, which deletes only for the positive button and
        // dismisses the dialog in either case.
        new MaterialDialogBuilder(requireActivity())
                .setTitle(message.title)
                .setMessage(message.message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete, (dialog, which) ->
                        onConfirmDeleteSingle(positions, actionMode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) ->
                        onConfirmDeleteSingle(positions, actionMode, dialog, which))
                .create()
                .show();
    }

    private ConfirmationMessage buildDeleteMessage(PackageListItem item) {
        String title;
        String message;
        PackageItem packageItem = item.packageItem;
        if (packageItem != null) {
            title = getString(R.string.snippets_delete_title, packageItem.getLabel());
            message = getString(R.string.package_delete_message);
        } else {
            SnippetItem snippetItem = item.snippetItem;
            if (snippetItem == null) {
                return null;
            }
            title = getString(R.string.snippets_delete_title, snippetItem.getTitle());
            message = getString(R.string.snippet_delete_message);
        }
        return new ConfirmationMessage(title, message);
    }

    /**
     * Finishing the action mode after deletion triggers onDestroyActionMode, which clears the
     * selection.
     */
    private void onConfirmDeleteSingle(List<Integer> positions, ActionMode actionMode,
                                       DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteItems(positions);
            actionMode.finish();
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * The generic dialog from DialogBuilder gets the same button handling as the single-row
     * dialog.
     */
    private void confirmDeleteMany(ActionMode actionMode, List<Integer> positions) {
        MaterialDialogBuilder builder = new MaterialDialogBuilder(requireActivity());
        DialogBuilder dialogBuilder = new DialogBuilder(builder);
        dialogBuilder.buildDeleteDialog()
                .setPositiveButton(R.string.delete, (dialog, which) -> onConfirmDelete(positions, actionMode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onConfirmDelete(positions, actionMode, dialog, which))
                .create()
                .show();
    }

    private void onConfirmDelete(List<Integer> positions, ActionMode actionMode, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteItems(positions);
            actionMode.finish();
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Each deselected package row is redrawn and the action mode invalidated, so the count shown
     * during the drag matches the selection.
     */
    private void deselectPackages() {
        List<Integer> positions = adapter.getSelectedPositions();
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            if (items.get(position).getItemType() == 1) {
                adapter.toggleSelection(position);
                adapter.notifyItemChanged(position);
                selectionHelper.getActionMode().invalidate();
            }
        }
    }

    /**
     * items is not changed until the reload at the end, so the positions stay valid throughout the
     * loop.
     */
    private void deleteItems(List<Integer> positions) {
        adapter.setAnimationDelay(0L);
        int deletedSnippets = 0;
        boolean hasShared = false;
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            // Shared snippets are skipped for non-owners and flagged for the alert; others are
            // deleted with their links.
            if (items.get(position).getItemType() == 0) {
                SnippetDBModel snippetDBModel = App.getInstance().getSnippetDBAdapter().getItemByLocalId(items.get(position).snippetItem.getId());
                boolean blocked = snippetDBModel.isShared() && !isTeamAccount();
                if (blocked) {
                    hasShared = true;
                    continue;
                }
                deleteSnippetCascade(snippetDBModel);
                deletedSnippets++;
            } else if (items.get(position).getItemType() == 1) {
                // Deletes every snippet in the package that the user may delete, then the package
                // itself unless it is shared and the user is not an owner. An unshared package is
                // still deleted when a shared snippet in it was kept.
                long packageId = items.get(position).packageItem.getId();
                List<SnippetDBModel> packageSnippets = App.getInstance().getSnippetDBAdapter()
                        .getSnippetModelsByPackageId(packageId);
                for (SnippetDBModel snippet : packageSnippets) {
                    boolean blocked = snippet.isShared() && !isTeamAccount();
                    if (blocked) {
                        hasShared = true;
                    } else {
                        deleteSnippetCascade(snippet);
                        deletedSnippets++;
                    }
                }
                SnippetPackageDBModel packageDBModel = App.getInstance().getSnippetPackageDBAdapter().getItemByLocalId(packageId);
                if (packageDBModel.isShared() && !isTeamAccount()) {
                    hasShared = true;
                } else {
                    App.getInstance().getSnippetPackageApiAdapter().deleteItem(packageDBModel);
                    AnalyticsTracker.getInstance().trackPackageDeleted(packageDBModel);
                }
            }
        }
        // The count sent is of snippets actually deleted, including those removed from deleted
        // packages.
        reportSnippetCount(deletedSnippets);
        // When anything was skipped, the alert is shown instead of notifying the parent listener.
        if (hasShared) {
            new MaterialDialogBuilder(getActivity())
                    .setMessage(R.string.delete_shared_item_alert_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            parentListener.onSnippetsDeleted();
        }
        reloadItems();
    }

    /**
     * Clears startup-snippet references in SSH configs and deletes the snippet's host links before
     * deleting the snippet, so nothing is left pointing at it. Matching uses the snippet's
     * database id.
     */
    private void deleteSnippetCascade(SnippetDBModel snippetDBModel) {
        List<SnippetHostDBModel> hostModels = App.getInstance().getSnippetHostDBAdapter().getItemListWhichNotDeleted();
        List<SshRemoteConfigDBModel> remoteConfigs = App.getInstance().getSshConfigDBAdapter().getItemListWhichNotDeleted();
        long snippetId = snippetDBModel.getIdInDatabase();
        for (SshRemoteConfigDBModel config : remoteConfigs) {
            if (config.getStartupSnippetId() != null
                    && config.getStartupSnippetId().equals(snippetId)) {
                config.setStartupSnippetId(null);
                App.getInstance().getSshConfigApiAdapter().putItem(config);
            }
        }
        for (SnippetHostDBModel hostModel : hostModels) {
            if (hostModel.getSnippetId() == snippetId) {
                App.getInstance().getSnippetHostApiAdapter().deleteItem(hostModel);
            }
        }
        App.getInstance().getSnippetApiAdapter().deleteItem(snippetDBModel);
    }

    private void reportSnippetCount(int deletionCount) {
        // The total is read after deletion, and failures are only reported, so analytics cannot
        // interrupt the delete flow.
        try {
            List<SnippetDBModel> snippetDBModels = App.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted();
            int totalSnippetCount = snippetDBModels.size();
            AnalyticsTracker.getInstance().trackSnippetsDeleted(totalSnippetCount, deletionCount);
        } catch (Exception exception) {
            ErrorLogger.report(exception);
        }
    }

    /**
     * Keeps only snippet rows and returns their ids in selection order.
     */
    private List<Long> getSelectedSnippetIds(List<Integer> positions) {
        List<Long> result = new ArrayList<>();
        for (int position : positions) {
            PackageListItem listItem = items.get(position);
            if (listItem.getItemType() == 0) {
                result.add(listItem.snippetItem.getId());
            }
        }
        return result;
    }

    /**
     * Rows already selected are skipped because toggleSelection would deselect them, and headers
     * are skipped because they cannot be selected.
     */
    private void selectAll() {
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PackageListItem item = items.get(i);
            boolean alreadySelected = selectedPositions.contains(i);
            boolean headerItem = item.getItemType() == -1;
            if (!alreadySelected && !headerItem) {
                adapter.toggleSelection(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Carries the title and message for the single-row delete dialog.
     */
    private static class ConfirmationMessage {
        private String title, message;

        ConfirmationMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * A static class, so it keeps no reference to the fragment. It produces package rows, then
     * snippet rows, each section under its header, sorted by name or by the other comparator
     * depending on the stored sort type.
     */
    public static class SnippetListLoader extends AsyncTaskLoader<List<PackageListItem>> {
        private List<PackageListItem> cachedResult;
        private final SnippetNameComparator snippetNameComparator = new SnippetNameComparator();
        private final SnippetIdDescComparator snippetDateComparator = new SnippetIdDescComparator();
        private final PackageLabelComparator packageNameComparator = new PackageLabelComparator();
        private final PackageIdComparator packageDateComparator = new PackageIdComparator();

        protected SnippetListLoader(Context context) {
            super(context);
        }

        /**
         * Runs on a background thread; the result is cached so onStartLoading can hand it out
         * again without a new read.
         */
        @Override
        public List<PackageListItem> loadInBackground() {
            cachedResult = new ArrayList<>();
            cachedResult.addAll(buildPackageRows());
            cachedResult.addAll(buildSnippetRows());
            return cachedResult;
        }

        protected boolean shouldShowHeader() {
            return true;
        }

        /**
         * Adds a header and sorted package rows only when at least one package exists; no packages
         * gives an empty list.
         */
        protected List<PackageListItem> buildPackageRows() {
            List<PackageListItem> result = new ArrayList<>();
            List<PackageItem> packageItems = loadPackageItems();

            if (!packageItems.isEmpty()) {
                if (shouldShowHeader()) {
                    result.add(new PackageListItem(getContext().getString(R.string.snippet_package_header)));
                }

                if (getSortType().equals(SortType.ByName)) {
                    Collections.sort(packageItems, packageNameComparator);
                } else {
                    Collections.sort(packageItems, packageDateComparator);
                }
                for (PackageItem packageItem : packageItems) {
                    result.add(new PackageListItem(packageItem));
                }
            }
            return result;
        }

        /**
         * Counts each package's snippets by scanning all non-deleted snippets. For example, three
         * snippets with package id 5 give package 5 a count of 3.
         */
        protected List<PackageItem> loadPackageItems() {
            List<PackageItem> result = App.getInstance().getSnippetPackageDBAdapter().getAllPackageItems();
            List<SnippetDBModel> snippetDBModelList = App.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted();

            for (PackageItem packageItem : result) {
                long packageId = packageItem.getId();
                int snippetsCount = 0;
                for (SnippetDBModel snippedDBModel : snippetDBModelList) {
                    Long snippetPackageId = snippedDBModel.getPackageId();
                    if (snippetPackageId != null && snippetPackageId == packageId) {
                        snippetsCount++;
                    }
                }
                packageItem.setSnippetsCount(snippetsCount);
            }
            return result;
        }

        /**
         * Lists all snippet items under the snippet header, packaged or not; the fragment's
         * filtering decides which appear at each level.
         */
        protected List<PackageListItem> buildSnippetRows() {
            List<PackageListItem> result = new ArrayList<>();

            List<SnippetItem> snippetItems = App.getInstance().getSnippetDBAdapter().getAllSnippetItems();
            if (!snippetItems.isEmpty()) {
                if (shouldShowHeader()) {
                    result.add(new PackageListItem(getContext().getString(R.string.shell_header)));
                }

                if (getSortType().equals(SortType.ByName)) {
                    Collections.sort(snippetItems, snippetNameComparator);
                } else {
                    Collections.sort(snippetItems, snippetDateComparator);
                }

                for (SnippetItem snippetItem : snippetItems) {
                    result.add(new PackageListItem(snippetItem));
                }
            }
            return result;
        }

        /**
         * A result arriving after reset is dropped. Otherwise it is cached and handed to the
         * fragment only while the loader is started.
         */
        @Override
        public void deliverResult(List<PackageListItem> data) {
            if (isReset()) {
                return;
            }
            cachedResult = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        /**
         * Cancels any running load and drops the cache, so the next start reads again.
         */
        @Override
        protected void onReset() {
            onStopLoading();
            if (cachedResult != null) {
                cachedResult = null;
            }
        }

        /**
         * A cached result is delivered at once, and a new read starts when the content changed or
         * nothing is cached yet.
         */
        @Override
        protected void onStartLoading() {
            if (cachedResult != null) {
                deliverResult(cachedResult);
            }
            if (takeContentChanged() || cachedResult == null) {
                forceLoad();
            }
        }

        /**
         * Stopping cancels the current background read.
         */
        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}

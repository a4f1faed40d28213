/*
 * Shows the history of used hosts as a grid with a date header before each day's entries.
 * loadHistory restarts loader 0, and onLoadFinished rebuilds the items list that the adapter
 * shares by reference. EventBus subscribers, registered only between onStart and onStop, reload on
 * HistoryUpdateEvent and toggle the refresh spinner. Paging runs through historyLoader, which
 * calls onMoreRequested to attach an EndlessScrollListener that requests further pages from the
 * sync service. Multi-select runs in an action mode, and deleting, connecting and adding are
 * handed to the HistoryCallback given to setCallback.
 */
package history;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.widget.RefreshLayoutStyler;

import confirmaccess.EmptyHintController;
import confirmaccess.HistoryLoader;

import kotlin.Unit;

import util.BooleanCallback;
import utils.EventBus;
import util.DateHelper;
import utils.Snackbar2;
import utils.ThemeHelper;

import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;

import dialogs.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.GridSpacingItemDecoration;
import app.renvatix.model.ItemInteractListener;

import ui.TitleProvider;

import timber.log.Timber;

public class HistoryFragment extends Fragment implements TitleProvider,
        ActionMode.Callback,
        ItemInteractListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks<List<UsedHost>> {
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Flat list of header and host entries. Adapter selection positions index into it, so they
     * count headers too.
     */
    private final List<HistoryAdapter.Item> items = new ArrayList<>();
    private final ActionModeHelper actionModeHelper = new ActionModeHelper();
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built lazily in onMoreRequested and nulled in onStop after all scroll listeners are removed,
     * so a fresh one is made after each restart.
     */
    private EndlessScrollListener scrollListener;
    private HistoryCallback callback;
    private final HistoryLoader historyLoader = new HistoryLoader();
    private final EmptyHintController emptyHintController = new EmptyHintController();
    /**
     * Taken from the last HistoryUpdateEvent. It gates both onLoadMore and the re-arming in
     * stopLoadingIfHasMore.
     */
    private boolean mHasMore = false;

    private int getEmptyLayoutId() {
        return R.layout.history_empty_layout;
    }

    /**
     * Skipped while the fragment is not visible. Posting StopRefreshingEvent reaches
     * stopRefreshing below, which hides the spinner.
     */
    private void reloadHistory(HistoryUpdateEvent historyUpdateEvent) {
        if (isVisible()) {
            mHasMore = historyUpdateEvent.hasMore();
            getLoaderManager().restartLoader(0, null, this).forceLoad();
            EventBus.getDefault().post(new StopRefreshingEvent());
        }
    }

    /**
     * Also resets the activity's shared floating button and menu; either may be absent from the
     * activity layout, hence the null checks.
     */
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(dimensionPixelSize, dimensionPixelSize1));
        FloatingActionButton floatingActionButton = getActivity().findViewById(R.id.floating_action_button);
        if (floatingActionButton != null) {
            floatingActionButton.setImageResource(R.drawable.fab_add);
            floatingActionButton.show(false);
            floatingActionButton.setEnabled(true);
        }
        FloatingActionMenu floatingActionMenu = getActivity().findViewById(R.id.floating_action_menu);
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.close(false);
        }
        adapter = new HistoryAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * On true, local history is deleted and the sync service is asked to delete the remote copy;
     * on false the snackbar offers to clear again. The Kotlin Unit result is not used, so null is
     * returned.
     */
    private Unit onClearAllConfirmed(Boolean confirmed) {
        if (confirmed) {
            App.getInstance().getHistoryDbAdapter().deleteAllItems();
            App.getInstance().getSyncServiceHelper().deleteAllHistory();
        } else {
            showHistorySnackbar();
        }
        return null;
    }

    /**
     * Serves both dialog buttons, but only the positive one clears. Logged out, only local rows
     * are deleted; logged in, the choice goes through BooleanCallback.check. HistoryUpdateEvent is
     * posted right after, so subscribers reload.
     */
    private void onClearDialogClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!AppStorage.getInstance().isLoggedIn()) {
                App.getInstance().getHistoryDbAdapter().deleteAllItems();
            } else BooleanCallback.check(this::onClearAllConfirmed);

            EventBus.getDefault().post(new HistoryUpdateEvent());
        }
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }

    /**
     * The dialog appears when logged out or when the check passed; otherwise the snackbar is shown
     * instead.
     */
    private Unit showClearHistoryDialog(Boolean confirmed) {
        if (!AppStorage.getInstance().isLoggedIn() || confirmed) {
            com.google.android.material.dialog.MaterialAlertDialogBuilder materialDialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity());
            DialogBuilder dialogBuilder = new DialogBuilder(materialDialogBuilder);
            DialogInterface.OnClickListener listener = this::onClearDialogClick;
            dialogBuilder.getDefaultBuilder()
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create()
                    .show();
        } else showHistorySnackbar();
        return null;
    }

    /**
     * Grouping in onLoadFinished compares these strings, so hosts created on the same day yield
     * equal headers.
     */
    private String getDateHeader(UsedHost item) {
        return DateHelper.formatDay(DateHelper.parse(item.getCreatedAt()).getTime()).toString();
    }

    /**
     * Pull-to-refresh is enabled only when logged in and the check returned true, and enabling it
     * also starts a sync at once. Since loadHistory calls this, each resume and each sync-state
     * change can start a sync.
     */
    private Unit onSyncStateChecked(Boolean enabled) {
        if (AppStorage.getInstance().isLoggedIn() && enabled) {
            swipeRefreshLayout.setEnabled(Boolean.TRUE);
            startHistorySync();
        } else
            swipeRefreshLayout.setEnabled(Boolean.FALSE);
        return null;
    }

    /**
     * The snackbar action reruns the clear-all flow from the start.
     */
    private void displaySnackbar(View view) {
        Snackbar2.Companion.make(getActivity(), view,
                R.string.history_snackbar_message, 0)
                .setAction(R.string.history_snackbar_action, this::onClearAllClick).show();
    }

    /**
     * After a page arrives, clearing the listener's loading flag lets the next near-end scroll
     * request another page.
     */
    private void stopLoadingIfHasMore() {
        if (mHasMore && scrollListener != null) {
            scrollListener.disableLoading();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return this::startHistorySync;
    }

    private void showHistorySnackbar() {
        View view = getView();
        if (view != null) {
            displaySnackbar(view);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.grid_view_layout, viewGroup, false);
        // With a non-null root, inflate attaches the layout and returns that root, so the lookup
        // below searches content_frame.
        ViewGroup viewGroup1 = (ViewGroup) layoutInflater.inflate(R.layout.history_swipable_recycler_fragment, inflate.findViewById(R.id.content_frame));
        View emptyViewContainer = viewGroup1.findViewById(R.id.empty_view_container);
        int emptyLayoutId = getEmptyLayoutId();
        if (emptyLayoutId != 0 && emptyViewContainer != null) {
            View emptyView = layoutInflater.inflate(getEmptyLayoutId(), (ViewGroup) emptyViewContainer);
            emptyHintController.bindView(emptyView);
            emptyHintController.setStringResId(R.string.empty_hint_history);
        }
        // Must run before historyLoader.attach, which receives this recyclerView.
        setupRecyclerView(inflate);
        swipeRefreshLayout = inflate.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutStyler.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());
        // Set before attach so that any request for more items reaches onMoreRequested.
        historyLoader.setLayoutManagerListener(this::onMoreRequested);
        historyLoader.attach(getActivity(), recyclerView);
        // Bound to the view lifecycle; every sync-state change triggers loadHistory.
        AppStorage.getInstance().isSyncingLiveData().observe(getViewLifecycleOwner(), this::onSyncStateChanged);
        return inflate;
    }

    @Override // androidx.loader.app.a_2.a_3
    public void onLoadFinished(androidx.loader.content.Loader<List<UsedHost>> loader, List<UsedHost> hosts) {
        adapter.setLoadingMore(false);
        stopLoadingIfHasMore();
        items.clear();
        // a date header is inserted before the first host of each day
        String currentHeader = null;
        for (UsedHost usedHost : hosts) {
            if (currentHeader == null) {
                currentHeader = getDateHeader(usedHost);
                items.add(new HistoryAdapter.Item(currentHeader));
            } else {
                String header = getDateHeader(usedHost);
                if (!currentHeader.equals(header)) {
                    items.add(new HistoryAdapter.Item(header));
                    currentHeader = header;
                }
            }
            items.add(new HistoryAdapter.Item(usedHost));
        }
        // The whole list was replaced, so a full notify is used.
        adapter.notifyDataSetChanged();
        updateEmptyView();
        if (getActivity() != null) {
            // Lets onPrepareOptionsMenu recompute the clear-all item's visibility.
            getActivity().invalidateOptionsMenu();
        }
        // Stores the host count, excluding headers.
        AppStorage.getInstance().setHistoryCount(hosts.size());
    }

    @Override // androidx.loader.app.a_2.a_3
    public void onLoaderReset(androidx.loader.content.Loader<List<UsedHost>> loader) {
        items.clear();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    @Override // androidx.loader.app.a_2.a_3
    public androidx.loader.content.Loader<List<UsedHost>> onCreateLoader(int id, Bundle args) {
        return new HistoryDataLoader(getActivity());
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        // Removes every scroll listener on the RecyclerView, not only the paging one.
        recyclerView.clearOnScrollListeners();
        scrollListener = null;
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        historyLoader.detach();
        super.onDestroyView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHistoryUpdated(final HistoryUpdateEvent historyUpdateEvent) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Posting runs the reload on the UI thread after the current work; events that arrive
            // before the view exists are dropped.
            recyclerView.post(() -> reloadHistory(historyUpdateEvent));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.clear_all_connections) != null) {
            // Headers exist only alongside hosts, so a non-empty list means there is history to
            // clear.
            menu.findItem(R.id.clear_all_connections).setVisible(items.size() > 0);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.clear_all_connections -> {
                clearAllConnections();
                return true;
            }
            default -> {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    @Override // app.renvatix.model.ItemInteractListener
    public boolean onItemLongClick(int position, Point point, BucketHolderInfo holderInfo) {
        adapter.setAnimationDuration(300);
        if (!actionModeHelper.isActive()) {
            adapter.toggleSelection(position);
            holderInfo.updateSelectionState(adapter.isSelected(position), 300);
            actionModeHelper.start((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, holderInfo);
        }
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.history_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackMultiSelect(AnalyticsEvents.MultiSelectSource.HISTORY);
        actionModeHelper.setup(mode, menu, getContextualMenuId());
        // Tints the status bar while action mode is open; onDestroyActionMode resets it to 0.
        requireActivity().getWindow().setStatusBarColor(ThemeHelper.themeColor(requireContext(), R.attr.termius_background_foreground));
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        List<Integer> positions = adapter.getSelectedPositions();
        actionMode.setTitle(getString(R.string.d_selected, positions.size()));
        // Per-item actions show only when exactly one entry is selected.
        menu.setGroupVisible(R.id.menu_group_individual, positions.size() == 1);
        menu.setGroupVisible(R.id.menu_group_individual, positions.size() == 1);
        return true;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        List<Integer> positions = adapter.getSelectedPositions();
        // With nothing selected, the view scrolls to the top and the action is not handled.
        if (positions.size() == 0) {
            recyclerView.scrollToPosition(0);
            return false;
        }
        // Connect and add-to-host use only the first selected entry; delete uses all of them.
        int position = positions.get(0);
        UsedHost usedHost = items.get(position).host;
        return switch (menuItem.getItemId()) {
            case R.id.delete -> {
                deleteSelectedItems();
                actionMode.finish();
                yield true;
            }
            case R.id.connect -> {
                callback.onConnect(usedHost);
                actionMode.finish();
                yield true;
            }
            case R.id.add_to_host -> {
                AnalyticsTracker.getInstance().trackAddHost(AnalyticsEvents.AddHostSource.HISTORY);
                callback.onAddToHost(usedHost);
                actionMode.finish();
                yield true;
            }
            default -> {
                yield false;
            }
        };
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public void onDestroyActionMode(ActionMode actionMode) {
        actionModeHelper.onDestroy();
        requireActivity().getWindow().setStatusBarColor(0);
        // A full notify is needed only if something was still selected.
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void startRefreshing(StartRefreshingEvent startRefreshingEvent) {
        MultiSwipeRefreshLayout multiSwipeRefreshLayout = swipeRefreshLayout;
        if (multiSwipeRefreshLayout != null) {
            multiSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void stopRefreshing(StopRefreshingEvent stopRefreshingEvent) {
        MultiSwipeRefreshLayout multiSwipeRefreshLayout = swipeRefreshLayout;
        if (multiSwipeRefreshLayout != null) {
            multiSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override // app.renvatix.model.ItemInteractListener
    public void onItemClick(int position, BucketHolderInfo holderInfo) {
        if (actionModeHelper.isActive()) {
            adapter.setAnimationDuration(300);
            adapter.toggleSelection(position);
            holderInfo.updateSelectionState(adapter.isSelected(position), 300);
            // Deselecting the last entry ends action mode; otherwise invalidate reruns
            // onPrepareActionMode to update the title and menu groups.
            if (adapter.getSelectedCount() == 0) {
                actionModeHelper.getActionMode().finish();
            } else {
                actionModeHelper.getActionMode().invalidate();
            }
        } else {
            HistoryAdapter.Item item = items.get(position);
            // Clicks are ignored before a callback is set and on items whose type is 0.
            if (callback == null || item.getType() == 0) {
                return;
            }
            callback.onHostClick(item.host, item.host.getId());
        }
    }

    @Override // app.renvatix.model.ItemInteractListener
    public boolean onItemContextClick(int position, BucketHolderInfo holderInfo) {
        // A context click follows the long-click path, with no touch point.
        return onItemLongClick(position, null, holderInfo);
    }

    public void deleteSelectedItems() {
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        ArrayList<Long> hostIds = new ArrayList<>();
        if (selectedPositions != null) {
            int size = items.size();
            for (Integer num : selectedPositions) {
                // Positions past the current list size are skipped, since the list may have been
                // rebuilt after the selection was made.
                if (num < size) {
                    hostIds.add(items.get(num).host.getId());
                }
            }
        }

        long[] ids = new long[hostIds.size()];
        for (int i = 0; i < hostIds.size(); i++) {
            ids[i] = hostIds.get(i);
        }
        // The decision to delete is made in deleteSelected once the check returns.
        BooleanCallback.check(confirmed -> deleteSelected(ids, confirmed));
    }

    private Unit deleteSelected(long[] ids, Boolean confirmed) {
        // When logged in, an unconfirmed check only shows the snackbar; when logged out, deletion
        // goes ahead without the check.
        if (AppStorage.getInstance().isLoggedIn() && !confirmed.booleanValue()) {
            showHistorySnackbar();
            return null;
        }
        callback.onDeleteHosts(ids, true);
        // The count is read back from the database rather than from items.
        AppStorage.getInstance().setHistoryCount(App.getInstance().getHistoryDbAdapter().getItemListWhichNotDeleted().size());
        return null;
    }

    public int getContextualMenuId() {
        return R.menu.history_contextual_menu;
    }

    private void onClearAllClick(View v) {
        clearAllConnections();
    }

    private void onMoreRequested(GridLayoutManager gridLayoutManager) {
        if (scrollListener == null) {
            // Created once per start of the fragment; onStop nulls it so a new one is built.
            scrollListener = new EndlessScrollListener(historyLoader.getLayoutManager()) {
                @Override
                public boolean onLoadMore(int offset) {
                    // Reports the load as handled even when there are no more pages, so the
                    // listener keeps its loading flag set.
                    if (!mHasMore){
                        Timber.d("not has next");
                        return true;
                    }
                    Timber.d("onLoadMore with offset %d", offset);
                    // Requests the page starting at the offset; startHistorySync passes null for a
                    // full sync.
                    App.getInstance().getSyncServiceHelper().startHistorySync(null, offset);
                    adapter.setLoadingMore(true);
                    // RecyclerView rejects adapter notifications made inside a scroll callback, so
                    // this one is posted.
                    recyclerView.post(() -> notifyAdapterChanged());
                    return true;
                }

                private void notifyAdapterChanged() {
                    adapter.notifyDataSetChanged();
                }
            };
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void onSyncStateChanged(Boolean o) {
        loadHistory();
    }

    private void clearAllConnections() {
        BooleanCallback.check(this::showClearHistoryDialog);
    }

    public void updateEmptyView() {
        // The empty hint shows only when there are no items and no refresh is running.
        emptyHintController.updateVisibility((items == null || items.size() == 0) && !swipeRefreshLayout.isRefreshing(), null);
    }

    public static class StartRefreshingEvent {
    }

    public static class StopRefreshingEvent {
    }

    private void startHistorySync() {
        // Shows the spinner before the sync starts; reloadHistory posts the matching stop event.
        EventBus.getDefault().post(new StartRefreshingEvent());
        App.getInstance().getSyncServiceHelper().startHistorySync(null, null);
    }

    private void loadHistory() {
        // Restarts the loader first, then re-runs the sync check that may start a sync.
        getLoaderManager().restartLoader(0, null, this).forceLoad();
        BooleanCallback.check(this::onSyncStateChecked);
    }

    /**
     * Action-mode items call the callback without a null check, so it must be set before they are
     * used.
     */
    public void setCallback(HistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getTitleResId() {
        return R.string.history_title;
    }
}

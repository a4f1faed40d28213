/*
 * Shows the terminal sessions reported by the session manager as a list or grid of cards. It also
 * turns taps into a contextual action mode for connect, duplicate, add-to-host, close or delete.
 * onResume rebuilds the items list and registers for bus events, and onPause unregisters and
 * empties it, so the adapter built on that list only shows data while the fragment is resumed. The
 * list/grid choice is read from preferences in onCreate, flipped from the options menu and saved
 * in onDestroyView. The work itself goes to an externally set ConnectionActions and
 * QuickConnectListener, which the host supplies through the setters.
 */
package connections;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.GridSpacingItemDecoration;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.navigation.NavigationEvents;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import insets.InsetsHelper;

import confirmaccess.EmptyHintController;
import confirmaccess.RecyclerSelectionHelper;

import events.ConnectionsUpdatedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.EventBus;
import utils.ThemeHelper;

import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;

import history.ContextualActionHelper;

import java.util.ArrayList;
import java.util.List;

import pages.ListPage;
import pages.ViewMode;

import quickconnect.QuickConnectListener;

import types.ConnectionType;

/**
 * Acts as its own action-mode callback and adapter item listener, so selection, menus and taps all
 * route back through this class.
 */
public class ConnectionsFragment extends Fragment
        implements ListPage, ActionMode.Callback, ConnectionsAdapter.ItemListener {

    /**
     * Receiver for connect, open, addToHost, duplicate and deleteConnections; null until
     * setConnectionActions, and several paths call it without a null check.
     */
    private ConnectionActions connectionActions;
    /**
     * May be null; onQuickConnectClicked and connectSerial check it, but onNewItemEvent calls it
     * directly.
     */
    private QuickConnectListener quickConnectListener;
    /**
     * Assigned in onCreate and reused in onDestroyView to persist the view mode.
     */
    private InsensitiveKeyValueRepository preferences;

    /**
     * Kept so onOptionsItemSelected can change the vertical spacing in place instead of adding a
     * second decoration.
     */
    private GridSpacingItemDecoration gridSpacingDecoration;

    /**
     * Adapter positions index straight into this list, so it must hold exactly what the adapter
     * currently shows.
     */
    protected List<ConnectionsAdapter.ConnectionItem> items = new ArrayList<>();
    protected ConnectionsAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Attached in onCreateView once recyclerView exists, detached in onDestroyView.
     */
    private RecyclerSelectionHelper recyclerTracker = new RecyclerSelectionHelper();

    private EmptyHintController emptyViewHelper = new EmptyHintController();
    /**
     * Holds only until onCreate replaces it with the stored mode.
     */
    private ViewMode viewMode = ViewMode.LIST_MODE;
    /**
     * Whether contextual action mode is active decides if a tap toggles selection or opens the
     * connection.
     */
    protected ContextualActionHelper actionModeHelper = new ContextualActionHelper();

    @Override
    public int getTitleResId() {
        return R.string.connections_fragment;
    }

    /**
     * Menu resource inflated into the action mode by onCreateActionMode.
     */
    public int getContextMenuRes() {
        return R.menu.connections_contextual_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        preferences = AppStorage.getInstance().getInsensitiveKeyValueRepository();
        // The mode is stored as an enum ordinal, with the integer resource as the default; a value
        // outside ViewMode.values() throws ArrayIndexOutOfBoundsException on the next line.
        int selectedViewMode = preferences.getInt(
                "LastViewMode",
                getResources().getInteger(R.integer.default_view_mode));
        viewMode = ViewMode.values()[selectedViewMode];
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, so the returned view is the layout's own root and the
        // container only supplies layout params.
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);

        FrameLayout rootContentView = (FrameLayout) rootView.findViewById(R.id.content_frame);
        // inflate(resource, root) with a non-null root attaches the new views to rootContentView
        // and returns that root, so placeHolder is the content frame itself.
        View placeHolder = inflater.inflate(R.layout.terminals_recycler_layout,
                rootContentView);

        ViewGroup emptyViewPlaceHolder = (ViewGroup) placeHolder.findViewById(R.id.empty_view_container);
        // The empty hint is bound only when the layout has an empty-view container;
        // refreshConnections still calls updateVisibility either way.
        if (getEmptyLayoutRes() != 0 && emptyViewPlaceHolder != null) {
            emptyViewHelper.bindView(inflater.inflate(getEmptyLayoutRes(), emptyViewPlaceHolder));
            emptyViewHelper.setStringResId(R.string.empty_terminals_hint_text);
        }
        // setupRecyclerView assigns recyclerView, which attach on the next lines needs, so this
        // order matters.
        setupRecyclerView(rootView);
        onViewCreatedHook();
        recyclerTracker.attach(getActivity(), recyclerView);
        return rootView;
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        int horizontalSpace;
        int verticalSpace;

        horizontalSpace = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        verticalSpace = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);

        // Grid cards use a separate vertical spacing; horizontal spacing is the same in both
        // modes.
        if (viewMode == ViewMode.GRID_MODE) {
            verticalSpace = getResources().getDimensionPixelSize(R.dimen.terminal_preview_vertical_space_grid);
        }
        gridSpacingDecoration = new GridSpacingItemDecoration(horizontalSpace, verticalSpace);
        recyclerView.addItemDecoration(gridSpacingDecoration);

        setupQuickConnect(rootView);
        // The FAB and action menu live in the host activity's layout, so they are looked up there
        // and may be absent.
        FloatingActionButton fab = (FloatingActionButton) getActivity()
                .findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            // show(false) makes the button visible without animation.
            fab.show(false);
            fab.setEnabled(true);
        }
        FloatingActionMenu menuLabel = (FloatingActionMenu) getActivity()
                .findViewById(R.id.floating_action_menu);
        if (menuLabel != null) {
            // Empties the shared floating menu and closes it without animation, so no other
            // buttons stay in it on this screen.
            menuLabel.removeAllMenuButtons();
            menuLabel.close(false);
        }

        adapter = createAdapter();
        // The grid flag is set before the adapter is attached so the first layout already uses the
        // right card type.
        adapter.setGridMode(viewMode == ViewMode.GRID_MODE);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);

        // The lambda captures rootView so the click handler can find the quick connect CLI layout.
        rootView.findViewById(R.id.quick_connect_layout).setOnClickListener(v -> onQuickConnectClicked(rootView, v));
    }

    private void onQuickConnectClicked(View rootView, View v) {
        // Any selection is dropped first so action mode does not stay open behind quick connect.
        if (actionModeHelper.isActive()) {
            actionModeHelper.clearSelection();
        }
        if (quickConnectListener != null) {
            quickConnectListener.open(rootView.findViewById(R.id.quick_connect_cli_layout));
        }
    }

    private void setupQuickConnect(View rootView) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.quick_connect_cli_layout);
        // Applies the root view's window insets to the quick connect container.
        InsetsHelper.applyInsets(rootView, container);
    }

    /**
     * Protected so a subclass can supply another adapter; it is built on the shared items list.
     */
    protected ConnectionsAdapter createAdapter() {
        return new ConnectionsAdapter(items, this);
    }

    private int getEmptyLayoutRes() {
        return R.layout.terminals_empty_layout;
    }

    /**
     * Empty hook run after the recycler is set up and before selection tracking is attached.
     */
    private void onViewCreatedHook() {

    }

    @Override
    public boolean onItemClick(int position, BucketHolderInfo holderInfo) {
        return handleItemClick(position, null, holderInfo);
    }

    /**
     * Protected source of the rows, read on each refresh and by findSerialConnection.
     */
    protected List<ActiveConnection> getActiveConnections() {
        return SessionManager.getInstance().getActiveTerminalConnection();
    }

    /**
     * Appends without clearing; refreshConnections clears first, so calling this alone duplicates
     * rows.
     */
    protected void loadConnections() {
        for (ActiveConnection connection : getActiveConnections()) {
            ConnectionsAdapter.ConnectionItem connectionItem = new ConnectionsAdapter.ConnectionItem(connection);
            items.add(connectionItem);
        }
    }

    /**
     * Re-applies the grid flag because toggleViewMode changes only the field. It then redraws and
     * shows the empty hint when the rebuilt list has zero items.
     */
    public void refreshConnections() {
        items.clear();
        loadConnections();
        if (adapter != null) {
            adapter.setGridMode(viewMode == ViewMode.GRID_MODE);
            adapter.notifyDataSetChanged();
        }
        emptyViewHelper.updateVisibility(items.size() == 0, null);
    }

    @Override
    public boolean handleItemClick(int position, Point p, BucketHolderInfo holderInfo) {
        // selection animation delay
        adapter.setSelectionDelay(300L);
        if (!actionModeHelper.isActive()) {
            adapter.toggleSelection(position);

            // The holder's bounds and selection offset are recorded before action mode starts.
            holderInfo.setPosition(adapter.getItemBounds(position), adapter.getSelectionOffset());
            actionModeHelper.start((AppCompatActivity) getActivity(), this);
        } else {
            onItemSelect(position, holderInfo);
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The screen event is tracked each time an action mode is created. The status bar takes
        // the theme colour here and is reset in onDestroyActionMode.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvents.Screen.TERMINALS);
        actionModeHelper.inflateMenu(mode, menu, getContextMenuRes());
        requireActivity().getWindow().setStatusBarColor(ThemeHelper.themeColor(requireContext(), R.attr.termius_background_foreground));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs on start and after each invalidate; the title is formatted with the selection
        // count, so 3 selected items pass 3.
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        mode.setTitle(getString(R.string.d_selected, selectedPositions.size()));
        if (selectedPositions.size() == 1) {
            ConnectionsAdapter.ConnectionItem item = items.get(selectedPositions.get(0));
            BaseConnection connection = item.connection;
            if (connection != null) {
                menu.setGroupVisible(R.id.menu_group_individual, true);
                menu.findItem(R.id.close_connection).setVisible(false);
                menu.findItem(R.id.add_to_host).setVisible(connection.getHostId() == null);
                menu.findItem(R.id.duplicate).setVisible(connection.getType() != ConnectionType.serial);
                menu.findItem(R.id.add_to_host).setVisible(connection.getHostId() == null
                        && connection.getType() != ConnectionType.serial);
                menu.findItem(R.id.connect).setVisible(connection.getType() != ConnectionType.serial);
                // close_connection starts hidden and is shown only if the connection's id matches
                // an open terminal session id; the int id is widened for the comparison.
                for (int id : SessionManager.getInstance().getTerminalSessionIds()) {
                    if (id == connection.getId()) {
                        menu.findItem(R.id.close_connection).setVisible(true);
                    }
                }
            }
        } else {
            menu.setGroupVisible(R.id.menu_group_individual, false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Single-item actions use only the first selected position, while delete goes over every
        // selected one. With nothing selected it returns true and leaves the mode open.
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.size() > 0) {
            int position = selectedPositions.get(0);
            ConnectionsAdapter.ConnectionItem connectionItem = items.get(position);
            BaseConnection baseConnection = connectionItem.connection;
            if (baseConnection != null) {
                switch (item.getItemId()) {
                    case R.id.connect:
                        connectionActions.connect(baseConnection);
                        break;
                    case R.id.delete:
                        deleteSelectedConnections();
                        break;
                    case R.id.add_to_host:
                        connectionActions.addToHost(baseConnection);
                        break;
                    case R.id.duplicate:
                        connectionActions.duplicate(baseConnection);
                        break;
                    case R.id.close_connection:
                        // Terminal sessions are keyed by int, so the connection id is narrowed
                        // here.
                        SessionManager.getInstance().disconnectTerminalSession((int) baseConnection.getId());
                        break;
                    default:
                        return false;
                }
            }
            // Finishing the mode triggers onDestroyActionMode, which clears any remaining
            // selection; unknown item ids return false before this and keep the mode open.
            mode.finish();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Releases the helper and restores a transparent status bar, then clears and redraws only
        // if something is still selected.
        actionModeHelper.release();
        requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelect(int position, BucketHolderInfo holderInfo) {
        if (actionModeHelper.isActive()) {
            // selection animation delay
            adapter.setSelectionDelay(300L);
            adapter.toggleSelection(position);

            holderInfo.setPosition(adapter.getItemBounds(position), adapter.getSelectionOffset());

            if (adapter.getSelectedCount() == 0) {
                actionModeHelper.getActionMode().finish();
            } else {
                actionModeHelper.getActionMode().invalidate();
            }
        } else {
            if (items.size() > position) {
                ConnectionsAdapter.ConnectionItem connectionItem = items.get(position);
                if (connectionActions != null) {
                    connectionActions.open(connectionItem.connection, connectionItem.connection.getId());
                }
            }
        }
    }

    @Override
    public void onDisconnectClicked(int position) {
        if (items.size() > position) {
            ConnectionsAdapter.ConnectionItem connectionItem = items.get(position);
            if (actionModeHelper.isActive()) {
                actionModeHelper.clearSelection();
            }
            SessionManager.getInstance().disconnectTerminalSession((int) connectionItem.connection.getId());
        }
    }

    public void deleteSelectedConnections() {
        // Positions are read before clearSelection because later steps index items by them.
        List<Integer> positions = adapter.getSelectedPositions();
        adapter.clearSelection();

        List<Long> connectionsToDelete = new ArrayList<>();
        for (int position : positions) {
            ConnectionsAdapter.ConnectionItem item = items.get(position);

            BaseConnection connection = item.connection;

            if (connection != null) {
                connectionsToDelete.add(connection.getId());
            }
        }

        // Unboxes the ids into a primitive array; for example, two selected rows with ids 5 and 9
        // give {5, 9}, and rows with a null connection are skipped.
        long[] connectionToDeleteIds = new long[connectionsToDelete.size()];
        for (int i = 0; i < connectionsToDelete.size(); i++) {
            connectionToDeleteIds[i] = connectionsToDelete.get(i);
        }
        connectionActions.deleteConnections(connectionToDeleteIds, true);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        items.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The list is rebuilt before registering, so the first bus event lands on current data.
        super.onResume();
        refreshConnections();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        recyclerTracker.detach();
        super.onDestroyView();
        preferences.edit()
                .putInt("LastViewMode", viewMode.ordinal())
                .apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionStorageServiceConnected(SessionManager.OnSessionStorageServiceConnectedEvent event) {
        refreshConnections();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.terminals_menu, menu);

        MenuItem item = menu.findItem(R.id.change_view);
        if (item != null && viewMode != null) {
            if (viewMode.equals(ViewMode.LIST_MODE)) {
                item.setIcon(R.drawable.ic_view_module);
            } else {
                item.setIcon(R.drawable.ic_format_list_bulleted);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem closeAll = menu.findItem(R.id.close_all_connections);
        if (closeAll != null) {
            closeAll.setEnabled(SessionManager.getInstance().getTerminalSessionIds().size() > 0);
            ThemeHelper.applyMenuItemTint(requireContext(), closeAll);
        }

        // The serial item and its promo both need USB host support and never show together: with
        // serial enabled only serial_connect shows, without it only the promo shows.
        boolean serialEnabled = AppStorage.getInstance().isSerialEnabled();
        boolean usbFeatureSupported = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);

        MenuItem serialConnect = menu.findItem(R.id.serial_connect);
        if (serialConnect != null) {
            serialConnect.setVisible(serialEnabled && usbFeatureSupported);
        }

        MenuItem serialConnectPromo = menu.findItem(R.id.serial_connect_promo);
        if (serialConnectPromo != null) {
            serialConnectPromo.setVisible(!serialEnabled && usbFeatureSupported);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_view:
                switch (toggleViewMode()) {
                    case GRID_MODE:
                        item.setIcon(R.drawable.ic_format_list_bulleted);
                        gridSpacingDecoration.setVerticalSpacing(getResources().
                                getDimensionPixelSize(R.dimen.terminal_preview_vertical_space_grid));
                        break;
                    case LIST_MODE:
                        item.setIcon(R.drawable.ic_view_module);
                        gridSpacingDecoration.setVerticalSpacing(getResources().
                                getDimensionPixelSize(R.dimen.vertical_space_grid));
                        break;
                }
                refreshConnections();
                return true;
            case R.id.close_all_connections:
                disconnectAll();
                return true;
            case R.id.serial_connect:
                connectSerial();
                return true;
            case R.id.serial_connect_promo:
                showSerialPromo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the first active serial connection if there is one, otherwise asks quick connect for a
     * new connection.
     */
    private void connectSerial() {
        BaseConnection serialConnection = findSerialConnection();
        if (serialConnection != null) {
            connectionActions.open(serialConnection, serialConnection.getId());
        } else {
            if (quickConnectListener != null) quickConnectListener.openNew();
        }
    }

    /**
     * Returns the first serial connection in the session manager's order, or null when there is
     * none.
     */
    private ActiveConnection findSerialConnection() {
        for (ActiveConnection connection : getActiveConnections()) {
            if (connection.getType().equals(ConnectionType.serial)) {
                return connection;
            }
        }
        return null;
    }

    private void showSerialPromo() {
        // The options menu is invalidated so onPrepareOptionsMenu recomputes serial versus promo
        // visibility.
        requireActivity().invalidateOptionsMenu();
        // request code for the serial onboarding result
        OnboardingActivity.launchForResult(requireActivity(), 118);
    }

    private void disconnectAll() {
        SessionManager.getInstance().disconnectAllTerminalSessions();
    }

    /**
     * Changes only the field and returns the new mode; callers redraw through refreshConnections,
     * and any value other than the two modes resets to LIST_MODE.
     */
    public ViewMode toggleViewMode() {
        switch (viewMode) {
            case GRID_MODE:
                viewMode = ViewMode.LIST_MODE;
                break;
            case LIST_MODE:
                viewMode = ViewMode.GRID_MODE;
                break;
            default:
                viewMode = ViewMode.LIST_MODE;
        }
        return viewMode;
    }

    public void setConnectionActions(ConnectionActions connectionActions) {
        this.connectionActions = connectionActions;
    }

    public void setQuickConnectListener(QuickConnectListener listener) {
        this.quickConnectListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewItemEvent(NavigationEvents.NewItemEvent event) {
        quickConnectListener.open(null);
        EventBus.getDefault().post(new SshNavigationDrawerActivity.ShowToastEvent(getString(R.string.hotkey_quickconnect_toast)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCurrentConnections(ConnectionsUpdatedEvent event) {
        refreshConnections();
    }
}

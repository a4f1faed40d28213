/*
 * Shows the commands of the active terminal session as a list and lets the user save chosen ones
 * as snippets. Data flows from a SessionSwitchEvent into historyCommands, then through a
 * SnippetLoader that reads them via HistoryHolder, into onLoadFinished, showSnippets and the
 * adapter's sortItems. Outside selection mode a tap hands the item to the ItemSelectListener; a
 * long press or the create_snippet menu item opens a support ActionMode in which taps toggle
 * checkboxes and the save action posts each selected item. actionModeActive, actionModeRequested
 * and the adapter's selection must stay in step, which onCreateActionMode and onDestroyActionMode
 * maintain. The fragment registers with EventDispatcher in onCreate and unregisters in onDestroy.
 */
package ui.snippets;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventDispatcher;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;

import confirmaccess.EmptyHintController;

import handlers.EventHandler;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import panel.ItemClickListener;
import panel.ItemLongClickListener;
import panel.ItemSelectListener;
import panel.SelectionHost;

import sessions.SessionSwitchEvent;

import app.snippets.ui.SnippetCreatedEvent;

import sorting.SortPopupController;

public class CommandHistoryFragment extends Fragment implements ActionMode.Callback, SelectionHost, LoaderManager.LoaderCallbacks<List<SnippetItem>> {

    /**
     * Reusing one id means each restartLoader call replaces the previous load instead of adding a
     * second loader.
     */
    private static final int LOADER_ID = 2;
    /**
     * Preference key shared by the sort popup and the adapter's readSortType, so a choice saved by
     * one is read by the other.
     */
    public static final String SORT_TYPE = "history_sort_type";

    private CommandHistoryAdapter adapter;
    private SortPopupController sortController;
    private ItemSelectListener listener;
    private ActionMode actionMode;
    private boolean actionModeActive = false;
    /**
     * Starts true so the empty hint stays hidden until the first load finishes, even if
     * onLoaderReset delivers an empty list first.
     */
    private boolean loading = true;
    /**
     * Set only when startActionMode actually opens a mode; it stops the long press that opened the
     * mode from finishing it in the same handler.
     */
    private boolean actionModeRequested;
    private EmptyHintController emptyViewHelper = new EmptyHintController();
    private List<String> historyCommands;
    /**
     * Set from outside; while true, onResume skips reloading and the next onPanelShown reloads
     * once and clears it.
     */
    private boolean refreshing = false;

    @Override
    public void onPanelShown() {
        if (isRefreshing()) {
            setRefreshing(false);
            restartLoader();
        }
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            // Only acts when there is something to clear; finishing the mode also runs
            // onDestroyActionMode, which clears and refreshes again.
            if (actionModeActive || adapter.getSelectedItemCount() > 0) {
                actionModeRequested = false;
                adapter.clearSelections();

                if (actionMode != null) {
                    actionMode.finish();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Positions index the adapter's current sorted order, so they are resolved through
        // adapter.getItem.
        List<Integer> positions = adapter.getSelectedPositions();
        if (item.getItemId() == R.id.save) {
            int count = positions.size();
            if (count > 0) {
                String template = getActivity().getResources().getString(R.string.command_has_been_saved_plurals);
                // The selected count is substituted into argument {0} of the resource template,
                // for example 3 for three items.
                String message = MessageFormat.format(template, count);
                for (Integer position :
                        positions) {
                    saveSnippet(adapter.getItem((position)));

                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
            // The mode is finished even when nothing was selected, so saving with zero items just
            // leaves selection mode.
            mode.finish();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A new sort choice reloads through the loader, and showSnippets then re-sorts using the
        // newly saved preference.
        sortController = new SortPopupController(SORT_TYPE, new SortPopupController.SortListener() {
            @Override
            public void onSortChanged() {
                restartLoader();
            }
        });

        EventDispatcher.getInstance().register(this);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionModeActive = true;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.editor_menu, menu);
        // Paired with the false event posted in onDestroyActionMode, so listeners can track
        // whether selection mode is open.
        EventDispatcher.getInstance().post(new ActionModeChangedEvent(true));

        // A failure in the layout tweak is only logged; the mode is still created.
        try {
            adjustContextViewLayout(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        sortController.inflateSortMenu(menu, inflater);
        inflater.inflate(R.menu.terminal_history_contextual_menu, menu);

        MenuItem saveItem = menu.findItem(R.id.create_snippet);
        // Needs the adapter from onCreateView; onLoadFinished invalidates the menu so this check
        // reruns after each load.
        if (adapter.getItemCount() < 1) {
            saveItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_commands_list_layout, container, false);

        ViewGroup emptyContainer = (ViewGroup) view.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutRes() != 0 && emptyContainer != null) {
            View emptyView = inflater.inflate(getEmptyLayoutRes(), emptyContainer);
            emptyViewHelper.bindView(emptyView);
            emptyViewHelper.setStringResId(R.string.empty_hint_command_history);
            // The hint starts hidden and is shown later by showSnippets.
            emptyViewHelper.updateVisibility(false, null);
        }
        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs on every way the mode ends: the save action, clearSelection, deselecting the last
        // item, or the back button.
        actionModeActive = false;
        adapter.clearSelections();
        adapter.notifyDataSetChanged();

        EventDispatcher.getInstance().post(new ActionModeChangedEvent(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_type:
                sortController.showSortPopup(getActivity());
                return true;
            case R.id.create_snippet:
                startActionMode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int count = adapter.getSelectedItemCount();
        // With nothing selected the title reads as a prompt; otherwise the count is formatted into
        // it.
        if (count == 0) {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets));
        } else {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets_d, count));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isRefreshing()) {
            restartLoader();
        }
    }

    @EventHandler
    public void onSessionSwitched(SessionSwitchEvent event) {
        // When no connection matches the session id, the previous commands and list stay as they
        // were.
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(event.getSessionId());
        if (connection != null) {
            setHistoryCommands(connection.getHistoryCommands());
            // forceLoad starts loading the new loader right away instead of waiting for it to be
            // started.
            restartLoader().forceLoad();
        }
    }

    // Stretches the action mode bar to the toolbar's width and pins it to the top right.
    private void adjustContextViewLayout(ActionMode actionMode) throws Exception {
        // A mode of another type throws ClassCastException, and a missing private field throws
        // NoSuchFieldException; both are caught in onCreateActionMode.
        StandaloneActionMode standaloneActionMode = (StandaloneActionMode) actionMode;
        Field field = StandaloneActionMode.class.getDeclaredField("mContextView");

        field.setAccessible(true);

        View contextView = (View) field.get(standaloneActionMode);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contextView.getLayoutParams();
        // Uses the toolbar's current width, which is 0 if the toolbar has not been laid out yet.
        layoutParams.width = ((Toolbar) getActivity().findViewById(R.id.toolbar)).getWidth();
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        contextView.setLayoutParams(layoutParams);
    }

    protected void startActionMode() {
        // Prevents a second mode; this is the only place actionModeRequested becomes true.
        if (!actionModeActive) {
            actionModeRequested = true;
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);

            adapter.enableSelectionMode();
            adapter.notifyDataSetChanged();
        }
    }

    protected void setupRecyclerView(View view) {
        // A fresh adapter is made for each view; the listeners capture this fragment and read its
        // current state on each tap.
        adapter = new CommandHistoryAdapter(createClickListener(), createLongClickListener());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private ItemClickListener createClickListener() {
        return new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (actionModeActive) {
                    actionModeRequested = false;
                    adapter.toggleSelection(position);
                    adapter.notifyItemChanged(position);
                    // Deselecting the last item ends the mode; otherwise invalidate reruns
                    // onPrepareActionMode to update the title count.
                    if (adapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                        adapter.notifyDataSetChanged();
                    } else {
                        actionMode.invalidate();
                    }
                } else {
                    // Without a listener a normal tap does nothing.
                    SnippetItem item = adapter.getItem(position);
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            }
        };
    }

    private ItemLongClickListener createLongClickListener() {
        return new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                adapter.toggleSelection(position);
                adapter.notifyItemChanged(position);
                startActionMode();
                // Example: a long press outside the mode selects one item and opens the mode with
                // actionModeRequested true, so the else branch keeps the mode and resets the flag;
                // a later long press that deselects the last item finds count 0 and the flag
                // false, and finishes the mode.
                if (adapter.getSelectedItemCount() == 0 && !actionModeRequested) {
                    actionMode.finish();
                    adapter.notifyDataSetChanged();
                } else {
                    actionMode.invalidate();
                    actionModeRequested = false;
                }
                return true;
            }
        };
    }

    @Override
    public Loader<List<SnippetItem>> onCreateLoader(int id, Bundle args) {
        // The loader reads historyCommands through HistoryHolder when it runs, so
        // setHistoryCommands must come before the restart.
        return new SnippetLoader(getActivity(), new HistoryHolder());
    }

    @Override
    public void onLoadFinished(Loader<List<SnippetItem>> loader, List<SnippetItem> data) {
        loading = false;
        showSnippets(data);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean handleAction(int position) {
        return false;
    }

    public int getEmptyLayoutRes() {
        return R.layout.command_history_empty_layout;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getTitleRes() {
        return R.string.history_title;
    }

    @Override
    public void onLoaderReset(Loader<List<SnippetItem>> loader) {
        showSnippets(new ArrayList<SnippetItem>());
    }

    protected void showSnippets(List<SnippetItem> items) {
        adapter.sortItems(items);
        adapter.notifyDataSetChanged();
        // The hint is shown only for an empty list after a load has finished.
        emptyViewHelper.updateVisibility(items.isEmpty() && !loading, null);
    }

    private Loader restartLoader() {
        return LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
    }

    private void saveSnippet(SnippetItem item) {
        // The title and script are copied into a new model and posted through the app's snippet
        // API adapter; the event lets SnippetsFragment reload its list.
        App.getInstance().getSnippetApiAdapter().postItem(new SnippetDBModel(item.getTitle(), item.getScript()));
        EventDispatcher.getInstance().post(new SnippetCreatedEvent(item));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setHistoryCommands(List<String> commands) {
        this.historyCommands = commands;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the outer field at call time instead of keeping a copy, so the loader sees the latest
     * commands.
     */
    class HistoryHolder {
        List<String> getCommands() {
            return historyCommands;
        }
    }
}

/*
 * Snippet list shown in the terminal side panel, built on SnippetListFragment. Taps either open a
 * package, which filters the list to it and records it as the target for new snippets, or open a
 * snippet, which goes to the ItemSelectListener in place of the run dialog once any variables are
 * filled in. The floating button launches SnippetPackagesActivity to create a snippet through a
 * result launcher registered in onCreateView; the result is used only to close the menu.
 * Selection, dragging and actions are disabled. The list reloads when the panel is shown with a
 * pending reload, and on every SnippetCreatedEvent.
 */
package ui.snippets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.loader.content.Loader;

import analytics.AnalyticsTracker;

import app.renvatix.model.BucketHolderInfo;

import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;

import handlers.EventHandler;

import java.util.List;

import panel.ItemSelectListener;
import panel.SelectionHost;

import app.snippets.ui.SnippetCreatedEvent;
import app.snippets.ui.PackageListModel;
import app.snippets.ui.SnippetListFragment;

public class SnippetsFragment extends SnippetListFragment implements SelectionHost {

    private FloatingActionMenu fabMenu;
    private View rootView;

    /**
     * Package-private; set through setListener, and when it is null toggleItemSelection ignores
     * taps.
     */
    ItemSelectListener listener;
    private ActivityResultLauncher<Intent> activityResultLauncher;

    private void setupFloatingMenu() {
        Activity activity = getActivity();
        // Without an activity no setup happens and fabMenu stays null, which the other null checks
        // on it cover.
        if (activity == null) {
            return;
        }

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.spec_floating_action_menu);

        if (null != fabMenu) {
            fabMenu.setVisibility(View.VISIBLE);
            // With its sub-buttons removed the menu acts as a single button whose click opens the
            // snippet creator.
            fabMenu.removeAllMenuButtons();
            fabMenu.close(false);
        }
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(false);
        }
        if (null != fabMenu) {
            fabMenu.setOnMenuButtonClickListener(this::onFabClicked);
        }
    }

    private void onActivityResultReceived(ActivityResult activityResult) {
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(false);
        }
    }

    private void openNewSnippet() {
        collapseFabMenuIfOpen();
        AnalyticsTracker.getInstance().reportCreateSnippetClicked();
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        // The action and extras tell SnippetPackagesActivity to create a snippet from the terminal
        // panel inside the package currently being viewed.
        intent.setAction("actionCreateSnippet");
        intent.putExtra("bundle_is_panel_terminal_key", true);
        intent.putExtra("bundle_package_id_key", selectedPackageId);
        activityResultLauncher.launch(intent);
    }

    @Override
    public void onPanelShown() {
        AnalyticsTracker.getInstance().reportSnippetsPanelOpened();
        // A reload deferred while the panel was hidden runs once here, and the flag is cleared
        // first.
        if (isPendingReload()) {
            setPendingReload(false);
            reloadItems();
        }
    }

    @Override
    protected boolean isSectionHeaderEnabled() {
        return false;
    }

    @Override
    protected void collapseFabMenuIfOpen() {
        if (null != fabMenu && fabMenu.isOpened()) {
            fabMenu.close(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupFloatingMenu();
        // Dimensions are converted to pixels as floats and truncated to int.
        int paddingLeftRight = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int paddingTop = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingTop);
        // AndroidX requires launchers to be registered before the fragment is started;
        // onCreateView runs before that, and a new launcher is registered each time the view is
        // recreated.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onActivityResultReceived);
        return rootView;
    }

    @Override
    public void toggleItemSelection(int position, BucketHolderInfo selectedBucket) {
        if (listener != null) {
            // A position with no snippet is treated as a package row: it becomes the selected
            // package, the path parent, and the list filter.
            if (getSnippetItem(position) == null) {
                PackageItem packageItem = getPackageItem(position);
                if (packageItem != null) {
                    selectedPackageId = packageItem.getId();
                    setPathParent(packageItem.getId());
                    filterByPackage(packageItem.getId(), false);
                }
            } else {
                // A snippet with variables asks for their values first, as in the snippets section.
                openSnippet(getSnippetItem(position).getId());
            }
        }
    }

    @Override
    public boolean startSelection(int position, BucketHolderInfo selectedBucket) {
        // Returning false declines selection mode, so long presses start nothing.
        return false;
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public boolean handleAction(int position) {
        return false;
    }

    private void onFabClicked(View v) {
        openNewSnippet();
    }

    @Override
    public Loader<List<PackageListModel.PackageListItem>> onCreateLoader(int loaderId, Bundle bundle) {
        return new SnippetsListFragmentLoader(getActivity());
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public boolean onStartDrag(int position, Point touchPoint, BucketHolderInfo selectedBucket) {
        return false;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /** The snippet, its variables filled in, goes to the listener in place of the run dialog. */
    @Override
    protected void showSnippetRunDialog(SnippetItem snippetItem) {
        // Requires listener to be set; it receives the snippet after its variables are filled in.
        listener.onItemSelected(snippetItem);
    }

    @Override
    public int getTitleRes() {
        return R.string.snippets_title;
    }

    @Override
    protected void resetSearch() {
        super.resetSearch();
    }

    protected static class SnippetsListFragmentLoader extends SnippetListLoader {
        SnippetsListFragmentLoader(Context context) {
            super(context);
        }

        @Override
        protected boolean shouldShowHeader() {
            // The parent method still runs, but headers are always hidden, matching
            // isSectionHeaderEnabled returning false.
            super.shouldShowHeader();
            return false;
        }
    }

    @EventHandler
    public void onSnippetCreated(SnippetCreatedEvent event) {
        // Posted by CommandHistoryFragment.saveSnippet among others, so snippets saved from
        // history appear here without reopening the panel.
        reloadItems();
    }
}

/*
 * Shows one SFTP pane. It lists a remote, local or bucket directory, tracks the current path, and
 * runs a contextual selection menu over the entries. It can also switch to a host picker that
 * lists saved hosts and groups. attachSession installs a listener on the session and requests the
 * home path, which starts the chain onHomePath → onPath → onLs that fills the shared entries list
 * behind the file adapter. Opening a directory is done in two steps: the name goes into
 * pendingDirectory and the real path is requested, so the next onPath changes into it.
 * setSftpActions and setHostSelectionListener must be called before the view is created, because
 * the view setup and the click handlers use both.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.sftp.DialogCallbacks;
import com.server.auditor.ssh.client.sftp.SftpActions;
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity;
import com.server.auditor.ssh.client.sftp.SftpFragmentCallback;
import com.server.auditor.ssh.client.sftp.SftpSession;
import com.server.auditor.ssh.client.sftp.PathBar;
import com.server.auditor.ssh.client.widget.RefreshLayoutStyler;

import connections.ConnectionItemsView;

import containers.ContainerListPresenter;
import containers.ContainerRecyclerAdapter;

import utils.ThemeHelper;

import visibility.HostBucketItem;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dialogs.DialogHelper;
import dialogs.ProgressDialogFragment;

import app.renvatix.model.ContainerItem;
import app.renvatix.model.EmptyItemContainer;
import app.renvatix.model.GroupContainer;
import app.renvatix.model.HostContainer;
import app.renvatix.model.ItemInteractListener;
import items.ItemListBuilder;
import app.renvatix.model.LocalItem;
import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.CloudItem;

import decoration.ItemDivider;

import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;

import filelist.FileListAdapter;
import filelist.ActionMenu;

import picker.HostPicker;
import picker.LocalStoragePickerContract;

import dialogs.DialogBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import base.BaseFragment;
import filesystem.FileSystemEntry;
import connectionitems.ConnectionItem;
import hosts.HostType;
import icons.OsIcons;
import sessions.LocalSftpSession;

/**
 * Serves as the action mode callback for the contextual menu and as the presenter callback for the
 * host list. It is also the item listener for both the file list and the hosts list, so the click
 * handlers branch on hostPickerMode to tell which list a position belongs to.
 */
public class SftpFileSystemFragment extends BaseFragment implements ActionMode.Callback, SftpFragmentCallback, ContainerListPresenter.Callback, ItemInteractListener {

    /**
     * Created in initFileList over the entries list and kept for the life of the view. It owns the
     * selection state that the action mode, the ActionMenu and the dialog callbacks read through
     * getSelectedPositions.
     */
    private FileListAdapter fileAdapter;

    /**
     * The same list object the adapter was built with, so updateEntries refills it in place rather
     * than replacing it. When a ".." parent entry is present it sits at index 0, which the
     * up-navigation and isParentEntry checks rely on.
     */
    private final List<FileSystemEntry> entries = new ArrayList<>();

    private RecyclerView recyclerView;

    private ActionMenu actionMenu;

    /**
     * Last path reported by onPath; full entry paths are built by appending the separator and an
     * entry name to it. It stays empty until the first path report and after resetPath.
     */
    private String currentPath = "";

    /**
     * Filled by onHomePath; it seeds the session history and is passed to the action menu with
     * every successful listing.
     */
    private String homePath;

    /**
     * Returned by startSupportActionMode in toggleItemSelection; finishing it ends in
     * onDestroyActionMode.
     */
    private ActionMode actionMode;

    /**
     * True from the moment toggleItemSelection starts a new action mode until its first toggle
     * completes. This stops a zero selection count during that start from finishing the mode at
     * once.
     */
    private boolean startingActionMode;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; while true, a tap toggles
     * selection instead of opening the entry.
     */
    private boolean inActionMode;

    /**
     * Read only in onPrepareActionMode, where it gates the script path and put path items for
     * single selections in non-local, non-bucket panes.
     */
    private boolean scriptPathAllowed;

    /**
     * Assigned by attachSession and set to null by clearSession; most list and menu handlers call
     * it directly, so they expect a session to be attached.
     */
    SftpSession sftpSession;

    /**
     * Passed to every ls call; loadHiddenFilesSetting overwrites it each time the view is created,
     * and setVisibilityMode changes it at runtime.
     */
    HostBucketItem hiddenFilesMode = HostBucketItem.Abc_show; // Default to show

    /**
     * Set by onActivityResult for request 457 and cleared in onResume.
     */
    private boolean awaitingResult = false;

    /**
     * Name of a directory to enter once the next path report arrives. Example: at "/home/u",
     * tapping "logs" stores "logs" and requests the real path; onPath("/home/u") then clears it
     * and calls cd("/home/u/logs"). Going up stores ".." the same way.
     */
    private String pendingDirectory;

    /**
     * Reused progress dialog shown while path, list, mkdir and rm requests run; onLs and
     * endLoading dismiss it and reveal headerButton again.
     */
    private final ProgressDialogFragment loadingDialog = new ProgressDialogFragment();
    /**
     * Copy of the entries last handed to sftpActions.sendEntries, filled by both the send menu
     * item and sendSelection.
     */
    private final List<FileSystemEntry> selectedEntries = new ArrayList<>();
    /**
     * Single reused instance; showTransferDialog hides it first and then replaces its arguments
     * before showing it again.
     */
    private final ProgressDialogFragment transferDialog = new ProgressDialogFragment();
    /**
     * Looked up when attachSession first builds the ActionMenu; the view two levels above it
     * becomes the menu's container.
     */
    private ImageView headerButton;

    /**
     * Package-visible so StorageClassCallback can open its storage class dialog through the same
     * helper.
     */
    final DialogHelper dialogHelper = new DialogHelper();

    /**
     * Injected through setSftpActions; it handles sending, opening files, rename, permissions,
     * editing and the transfer dialog state used in onFileTransferred.
     */
    private SftpActions sftpActions;

    /**
     * Swipe-to-refresh wrapper around the file list; a swipe re-lists, and onLs stops the spinner.
     */
    MultiSwipeRefreshLayout refreshLayout;

    /**
     * Read once in onCreate. On tablets the contextual menu is not inflated and
     * onPrepareActionMode leaves item visibility alone.
     */
    boolean isTablet = false;

    // HostPicker components
    private HostPicker hostPicker;
    /**
     * Rebuilt empty on every showHostPicker; showItems and showFilteredItems replace its items, so
     * they depend on picker mode having been shown first.
     */
    private ContainerRecyclerAdapter hostsAdapter;
    /**
     * Built when the fragment is constructed, from the app-wide host and group stores, with this
     * fragment as its callback for showItems and showFilteredItems.
     */
    ContainerListPresenter presenter = new ContainerListPresenter(App.getInstance().getHostDBAdapter(), App.getInstance().getGroupDBAdapter(), App.getInstance().getHostDBRepository(), this);
    /**
     * Row of group filters above the hosts list; showFilteredItems marks the group being shown.
     */
    private ConnectionItemsView connectionItems;

    /**
     * When true, the hosts list replaces the path views, and item clicks and long clicks go to the
     * presenter. onCreateView reads it to pick the layout, so a value set before the view exists
     * still takes effect.
     */
    private boolean hostPickerMode = false;

    /**
     * showHostPicker hides this view and the next two and shows hostSelectionLayout; showPathViews
     * does the reverse.
     */
    private View hostPickerContainer;
    private View topPickerView;
    private View bottomPathLayout;
    private View hostSelectionLayout;
    private RecyclerView hostsList;

    /**
     * Displays the current path ("Root" for "/") and reports a picked path back through
     * onPathChosen.
     */
    private PathBar pathBar;

    /**
     * Registered in onCreate; every picker activity launch goes through it, and its results land
     * in onHostPicked.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Receives a host from each picker route: the hosts list, onActivityResult and onHostPicked.
     * It is also passed to HostPicker in onCreateView, so it must be set before the view is
     * created.
     */
    private LocalStoragePickerContract.Listener hostSelectionListener;

    /**
     * Titles the item "Edit with " plus the editor name and shows or hides it. Like the
     * set*Visible helpers below, it skips menus that lack the item.
     */
    private void setFirstEditorItem(Menu menu, boolean visible, String firstEditor) {
        MenuItem editWithFirstEditor = menu.findItem(R.id.edit_with_1st_editor);
        if (editWithFirstEditor != null) {
            String contextualFirstEditorTitle = "Edit with " + firstEditor;
            editWithFirstEditor.setTitle(contextualFirstEditorTitle);
            editWithFirstEditor.setVisible(visible);
        }
    }

    private void setSecondEditorItem(Menu menu, boolean visible, String secondEditor) {
        MenuItem editWithSecondEditor = menu.findItem(R.id.edit_with_2nd_editor);
        if (editWithSecondEditor != null) {
            String contextualSecondEditorTitle = "Edit with " + secondEditor;
            editWithSecondEditor.setTitle(contextualSecondEditorTitle);
            editWithSecondEditor.setVisible(visible);
        }
    }

    private void setEditInTerminalVisible(Menu menu, boolean visible) {
        MenuItem editInTerminal = menu.findItem(R.id.edit_in_terminal);
        if (null != editInTerminal) {
            editInTerminal.setVisible(visible);
        }
    }

    private void setRenameVisible(Menu menu, boolean visible) {
        MenuItem rename = menu.findItem(R.id.rename);
        if (null != rename) {
            rename.setVisible(visible);
        }
    }

    private void setCopyPathVisible(Menu menu, boolean visible) {
        MenuItem copyPath = menu.findItem(R.id.copy_path);
        if (null != copyPath) {
            copyPath.setVisible(visible);
        }
    }

    private void setPermissionVisible(Menu menu, boolean visible) {
        MenuItem permission = menu.findItem(R.id.permission);
        if (null != permission) {
            permission.setVisible(visible);
        }
    }

    /**
     * Shown only for local or bucket panes with a single selection; the click is handled under
     * R.id.change_storage_class in onActionItemClicked.
     */
    private void setChangeStorageClassVisible(Menu menu, boolean visible) {
        MenuItem storageClass = menu.findItem(R.id.change_storage_class);
        if (null != storageClass) {
            storageClass.setVisible(visible);
        }
    }

    private void setScriptPathItemVisible(Menu menu, boolean visible) {
        MenuItem scriptPathItem = menu.findItem(R.id.script_path);
        if (scriptPathItem != null) {
            scriptPathItem.setVisible(visible);
        }
    }

    private void setPutPathVisible(Menu menu, boolean visible) {
        MenuItem item = menu.findItem(R.id.put_path);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public void onItemMenuOpened(ContainerItem containerItem) {
        // Remote hosts open the edit picker, the cloud item the older S3 keys screen, the local
        // item the older local storage screen. Groups ignore the menu.
        if (containerItem instanceof HostContainer) {
            HostContainer hostContainer = (HostContainer) containerItem;
            if (hostContainer.getHost().getHostType() == HostType.remote) {
                openEditHostPicker(hostContainer.getHost());
            }
        } else if (containerItem instanceof CloudItem || containerItem instanceof LocalItem) {
            // Both item kinds open the same picker activity and differ only in the action string;
            // the chosen host comes back through onHostPicked.
            final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
            intent.setAction(containerItem instanceof CloudItem ? SftpConnectionPickerActivity.ACTION_S3_KEYS : SftpConnectionPickerActivity.ACTION_LOCAL_STORAGE);
            pickerLauncher.launch(intent);
        }
    }

    /**
     * "Cancelable" in the arguments carries isTransferring, and "Uri" carries only the URI's
     * authority when a URI is given. If the fragment is not added, the arguments are still stored
     * but nothing is shown. The listener is attached after the dialog is shown.
     */
    public void showTransferDialog(URI uri, long connectionId, ProgressDialogFragment.Listener listener, boolean isTransferring) {
        hideTransferDialog();

        Bundle args = new Bundle();
        args.putBoolean("Cancelable", isTransferring);

        if (null != uri) {
            args.putString("Uri", uri.getAuthority());
        }

        args.putLong("ConnectionId", connectionId);

        transferDialog.setArguments(args);

        if (actionMenu != null) {
            actionMenu.setCurrentPath("");
        }

        // Showing needs the child fragment manager, which exists only while the fragment is added.
        if (!isAdded()){
            return;
        }
        transferDialog.showDialog(getChildFragmentManager());
        transferDialog.setListener(listener);
    }

    /**
     * Does nothing when the fragment is detached or the dialog is not visible, so
     * showTransferDialog and attachSession can call it without checking.
     */
    public void hideTransferDialog() {

        if (!isAdded()){
            return;
        }
        if (transferDialog.isVisible()) {
            transferDialog.dismiss();
        }
    }

    /**
     * Phone-only variant of going up. It acts only when index 0 is a ".." directory or symlink: it
     * stores ".." as pendingDirectory, requests the real path so onPath changes into path + "/..",
     * and clears the selection. It returns true when it started that navigation. actionMenu must
     * already exist, which attachSession ensures.
     */
    protected boolean navigateUpIfNotTablet() {
        if (!getResources().getBoolean(R.bool.isTablet) && fileAdapter != null && entries.size() > 0) {
            FileSystemEntry sftpEntry = entries.get(0);
            if (sftpEntry != null && sftpEntry.getName().equals("..") && (sftpEntry.isDirectory() || sftpEntry.isSymlink())) {
                pendingDirectory = sftpEntry.getName();
                sftpSession.getRealCurrentPath();
                actionMenu.refresh();
                finishActionMode();
                fileAdapter.notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Same up-navigation as navigateUpIfNotTablet but without the tablet check; it returns false
     * when the list is empty or index 0 is not a parent directory.
     */
    protected boolean navigateUpFromFileList() {
        if (fileAdapter != null && entries.size() > 0) {
            FileSystemEntry sftpEntry = entries.get(0);
            if (sftpEntry != null && sftpEntry.getName().equals("..") && (sftpEntry.isDirectory() || sftpEntry.isSymlink())) {
                pendingDirectory = sftpEntry.getName();
                sftpSession.getRealCurrentPath();
                actionMenu.refresh();
                finishActionMode();
                fileAdapter.notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Clears both the stored path and the path bar; nothing is re-listed.
     */
    public void resetPath() {
        currentPath = "";
        pathBar.setPath("");
    }

    /**
     * Finishing the mode already leads to onDestroyActionMode clearing the selection. The explicit
     * clear also covers a selection left without an active mode, and the menu refresh makes the
     * ActionMenu reflect zero selected.
     */
    public void finishActionMode() {

        if (actionMode != null) {
            actionMode.finish();
        }

        if (fileAdapter != null && fileAdapter.getSelectedCount() > 0) {
            fileAdapter.clearSelection();
        }

        if (actionMenu != null) {
            actionMenu.refresh();
        }
    }

    /**
     * Marks the chosen group in the filter row, then replaces the hosts list with the presenter's
     * filtered items.
     */
    @Override
    public void showFilteredItems(ArrayList<ContainerItem> filteredList, Long savedSelectedConnectionId) {
        connectionItems.setSelectedConnection(savedSelectedConnectionId);
        hostsAdapter.updateItems(filteredList);
        hostsAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a tap in the hosts list by item type. Remote hosts go to the presenter by id, and
     * groups open by their database id. Local, cloud and empty items each launch the picker
     * activity with their own action. Hosts that are not remote are ignored.
     */
    @Override
    public void onItemSelected(ContainerItem containerItem) {
        if (containerItem instanceof HostContainer) {
            HostContainer hostContainer = (HostContainer) containerItem;
            if (hostContainer.getHost().getHostType() == HostType.remote) {
                presenter.onHostClick(hostContainer.getHost().getId());
            }
        } else if (containerItem instanceof GroupContainer) {
            long connectionId = ((GroupContainer) containerItem).getGroup().getIdInDatabase();
            presenter.openGroup(connectionId);
        } else if (containerItem instanceof LocalItem) {
            openLocalPicker();
        } else if (containerItem instanceof CloudItem) {
            openS3Picker();
        } else if (containerItem instanceof EmptyItemContainer) {
            openNewHostPicker();
        }
    }

    public synchronized SftpSession getSftpSession() {
        return sftpSession;
    }

    /**
     * In picker mode the long press goes to the presenter. Otherwise ".." cannot be selected and
     * returns false. Trace: the first long press on an entry starts the mode, selects it (count
     * 1), invalidates and clears startingActionMode. A second long press on the same entry drops
     * the count to 0 and finishes the mode.
     */
    @Override
    public boolean toggleItemSelection(int position, Point touchPoint, BucketHolderInfo viewHolder) {

        if (hostPickerMode) {
            presenter.onItemLongClick(position);
            return true;
        }

        boolean isParent = fileAdapter.getItem(position).getName().equals("..");
        if (!isParent) {
            fileAdapter.setAnimationDuration(300);

            // The mode is started only once; later presses reuse it and just toggle.
            if (!inActionMode) {
                startingActionMode = true;
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            }

            fileAdapter.toggleSelection(position);
            viewHolder.updateSelectionState(fileAdapter.isSelected(position), 300);

            // A zero count finishes the mode only outside the start call; otherwise the menu is
            // re-prepared through invalidate so onPrepareActionMode sees the new count.
            if (fileAdapter.getSelectedCount() == 0 && !startingActionMode) {
                actionMode.finish();
            } else {
                actionMode.invalidate();
                startingActionMode = false;
            }

            actionMenu.refresh();
        }

        return !isParent;
    }

    /**
     * Returns true only when a picker exists, dismiss() reports false and navigateUpIfNotTablet
     * did not move. Because of short-circuiting, a true from dismiss() skips up-navigation
     * entirely.
     */
    public boolean canGoUpTablet() {
        return hostPicker != null && !hostPicker.dismiss() && !navigateUpIfNotTablet();
    }

    /**
     * Same as canGoUpTablet, but up-navigation uses navigateUpFromFileList, which also runs on
     * tablets.
     */
    public boolean canGoUp() {
        return hostPicker != null && !hostPicker.dismiss() && !navigateUpFromFileList();
    }

    /**
     * Both view helpers return early while the fragment is not added, so before the view exists
     * only the flag changes; onCreateView applies it later.
     */
    public void setHostPickerMode(boolean enable) {
        this.hostPickerMode = enable;
        if (enable) {
            showHostPicker();
        } else {
            showPathViews();
        }
    }

    /**
     * Runs only when a listener is set. It hands over the host, returns to the path views and
     * shows the host's header text and OS icon on the picker.
     */
    @Override
    public void onHostSelected(Host host) {
        if (hostSelectionListener != null) {
            hostSelectionListener.onHostChosen(host);
            setHostPickerMode(false);
            hostPicker.setTitle(host.getHeaderText());
            hostPicker.setIcon(OsIcons.forOsModelType(host.getOsModelType()).getActiveIcon(requireContext()));
        }
    }

    /**
     * A null collection leaves the list empty. The adapter gets its animation state reset, the
     * list scrolls to the top and everything is redrawn. If the new contents leave nothing
     * selected while the mode is open, the mode ends.
     */
    public void updateEntries(Collection<FileSystemEntry> items) {
        entries.clear();

        if (items != null) {
            entries.addAll(items);
        }

        if (fileAdapter != null) {
            fileAdapter.resetAnimations();

            recyclerView.scrollToPosition(0);

            fileAdapter.setAnimationsEnabled(true);
            fileAdapter.notifyDataSetChanged();

            if (fileAdapter.getSelectedCount() == 0 && inActionMode) {
                finishActionMode();
            }
        }
    }

    /**
     * Works on a snapshot of the selected positions; an empty snapshot just finishes the mode.
     * Single-entry actions use entry, the first selected item. Handled items fall through to
     * mode.finish(). Unknown ids return false and leave the mode open, and permission with several
     * entries selected returns true without finishing.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        List<Integer> positions = fileAdapter.getSelectedPositions();

        if (positions.size() <= 0) {
            mode.finish();
            return true;
        }

        FileSystemEntry entry = fileAdapter.getItem(positions.get(0));

        // Editor names are read from preferences on every click, so they match what
        // onPrepareActionMode showed unless the preferences changed in between.
        String[] lastEditors = getLastEditors(getActivity());
        String firstEditor = lastEditors[0];
        String secondEditor = lastEditors[1];

        switch (item.getItemId()) {

            case R.id.send: {
                // prepareSending runs before the selection is copied and handed to sendEntries.
                sftpActions.prepareSending(this);
                List<FileSystemEntry> entries = new ArrayList<>();
                for (Integer position : positions) {
                    entries.add(fileAdapter.getItem(position));
                }

                selectedEntries.clear();
                selectedEntries.addAll(entries);
                sftpActions.sendEntries(this, entries);
                break;
            }
            case R.id.delete:

                // Positions are captured now; deleteSelected turns them into entries only when the
                // user confirms.
                dialogHelper.showDeleteDialog(requireContext(), (dialog, button) -> deleteSelected(positions, dialog, button), positions.size());
                break;

            case R.id.rename:
                sftpActions.showRenameDialog(this, entry.getName());
                break;

            // The clipboard gets the unescaped path, e.g. "/home/u" + "/" + "a b.txt" gives
            // "/home/u/a b.txt", whereas the terminal and script actions below escape it.
            case R.id.copy_path: {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                String stringPath = currentPath + File.separator + entry.getName();

                ClipData clip = ClipData.newPlainText("Copied Text", stringPath);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.copy_finished, Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.permission:
                if (positions.size() != 1) {
                    return true;
                }
                if (entry != null) {
                    sftpActions.showPermissionsDialog(this ,entry);
                }
                break;

            // Escaped before use, e.g. "/home/u/a b.txt" becomes "/home/u/a\ b.txt".
            case R.id.edit_in_terminal: {
                String name = entry.getName();
                String path = escapePath(currentPath.concat(File.separator).concat(name));
                sftpActions.editInTerminal(this, path);
                break;
            }

            // The first editor comes from the "lastEditor" preference; the item is visible only
            // when that name is non-empty.
            case R.id.edit_with_1st_editor: {
                String name = entry.getName();
                String path = escapePath(currentPath.concat(File.separator).concat(name));
                String firstEditorName = firstEditor;
                sftpActions.editWithEditor(this, path, firstEditorName);
                break;
            }

            case R.id.edit_with_2nd_editor: {
                String name = entry.getName();
                String path = escapePath(currentPath.concat(File.separator).concat(name));
                String secondEditorName = secondEditor;
                sftpActions.editWithEditor(this, path, secondEditorName);
                break;
            }

            // Opens an editable dialog prefilled with the escaped path; its positive button
            // uploads whatever text remains.
            case R.id.script_path: {
                String name = entry.getName();
                showScriptDialog(escapePath(currentPath.concat(File.separator).concat(name)));
                break;
            }

            // Sends the escaped path straight to putPath without a dialog.
            case R.id.put_path: {
                String name = entry.getName();
                uploadPath(escapePath(currentPath.concat(File.separator).concat(name)));
                break;
            }

            // Asks the session for the entry's current storage class; StorageClassCallback then
            // shows the chooser or a failure toast.
            case R.id.change_storage_class: {
                if (entry != null) {
                    getSftpSession().getStorageClass(entry.getName(), new StorageClassCallback(this ,entry));
                }
                break;
            }
            default:
                return false;
        }

        mode.finish();
        return true;
    }

    /**
     * Handles results of requests started with a request code. Request 457 only sets
     * awaitingResult. Request 9583 forwards a Host from the first extra present among "host",
     * "bucket" and "local_storage", and only when a listener is set.
     */
    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);

        if (request == 457) {
            awaitingResult = true;
        } else if (request == 9583) {
            if (intent != null && intent.hasExtra("host")) {
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen((Host) intent.getParcelableExtra("host"));
                }
            } else if (intent != null && intent.hasExtra("bucket")) {
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen((Host) intent.getParcelableExtra("bucket"));
                }
            } else if (intent != null && intent.hasExtra("local_storage")) {
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen((Host) intent.getParcelableExtra("local_storage"));
                }
            }
        }
    }

    /**
     * The tablet flag is read once here. The picker launcher must be registered during creation,
     * because registerForActivityResult throws once the fragment has started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = requireContext().getResources().getBoolean(R.bool.isTablet);

        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onHostPicked
        );
    }

    /**
     * The status bar is recolored on all devices, and onDestroyActionMode resets it to
     * transparent. Phones also inflate the contextual menu, disable and tint Send when sftpActions
     * cannot send, recolor the tab layout and stretch the bar to the toolbar width. Any failure in
     * that stretch is printed and ignored.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackActionModeStarted(AnalyticsEvents.Screen.SFTP);
        inActionMode = true;
        if (!isTablet) {
            mode.getMenuInflater().inflate(R.menu.sftp_contextual_menu, menu);
            // Send stays in the menu but disabled, so onActionItemClicked cannot receive it while
            // canSend is false.
            if (!sftpActions.canSend()) {
                MenuItem item = menu.findItem(R.id.send);
                if (item != null) {
                    item.setEnabled(false);
                    ThemeHelper.applyMenuItemTint(requireContext(), item);
                }
            }
            TabLayout mSftpTabLayout = requireActivity().findViewById(R.id.tabLayout);
            mSftpTabLayout.setSelectedTabIndicatorColor(ThemeHelper.getThemeColor(requireContext(), R.attr.colorPrimary));

            mSftpTabLayout.setTabTextColors(ThemeHelper.getThemeColor(getActivity(), R.attr.tabLayoutInactiveTitleColor),
                    ThemeHelper.getThemeColor(requireContext(), R.attr.colorPrimary));
            try {
                fixActionModeWidth(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requireActivity().getWindow().setStatusBarColor(ThemeHelper.getThemeColor(requireContext(), R.attr.termius_background_foreground));

        return true;
    }

    /**
     * Views are looked up before initConnectionItems and the HostPicker are built.
     * hostSelectionListener is handed to the HostPicker here, and the layout mode is chosen while
     * isAdded is already true. The file adapter is created before any attachSession can build the
     * ActionMenu around it. The hidden-files preference is reloaded each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.sftp_file_system_fragment, container, false);

        hostPickerContainer = root.findViewById(R.id.host_picker_container);
        topPickerView = root.findViewById(R.id.top_picker_view);
        bottomPathLayout = root.findViewById(R.id.bottom_path_layout);
        hostSelectionLayout = root.findViewById(R.id.host_selection_layout);
        hostsList = root.findViewById(R.id.hosts_list);

        initConnectionItems(root);

        hostPicker = new HostPicker(requireContext(), requireActivity().getSupportFragmentManager(), R.id.content_frame, ItemListBuilder.DisplayMode.SFTP, hostSelectionListener);
        hostPicker.attach(root.findViewById(R.id.host_picker_root));

        if (hostPickerMode) {
            showHostPicker();
        } else {
            showPathViews();
        }

        // Tapping the host info area opens the connection picker with no action string.
        root.findViewById(R.id.sftp_host_info).setOnClickListener(this::onHostInfoClicked);

        pathBar = new PathBar(requireContext(), this);
        pathBar.attach(root.findViewById(R.id.sftp_path_root));

        initFileList(root);
        initRefresh(root);
        loadHiddenFilesSetting();

        return root;
    }

    /**
     * Releases the adapter only at fragment destruction, not when the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fileAdapter != null) {
            fileAdapter.release();
        }
    }

    /**
     * Every end of the mode lands here: finish() from taps, menu items, finishActionMode or
     * onStop. It clears inActionMode and the selection, tells the ActionMenu, resets the status
     * bar and restores the tab colors.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        inActionMode = false;
        requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        actionMenu.onActionModeFinished();
        if (fileAdapter.getSelectedCount() > 0) {
            fileAdapter.clearSelection();
            fileAdapter.notifyDataSetChanged();
        }
        TabLayout mSftpTabLayout = requireActivity().findViewById(R.id.tabLayout);
        mSftpTabLayout.setSelectedTabIndicatorColor(ThemeHelper.getThemeColor(requireContext(), R.attr.colorPrimary));

        mSftpTabLayout.setTabTextColors(ThemeHelper.getThemeColor(getActivity(), R.attr.tabLayoutInactiveTitleColor),
                ThemeHelper.getThemeColor(requireContext(), R.attr.colorPrimary));
    }

    /**
     * Runs when the mode starts and after each invalidate. The title shows the count on all
     * devices, while item visibility is set only on phones. Example: one file in a local pane
     * shows rename, copy path and storage class and hides the editors. One directory in a remote
     * pane hides edit in terminal and both editors, and shows script and put path only when
     * scriptPathAllowed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        int selectedCount = fileAdapter.getSelectedCount();
        List<Integer> positions = fileAdapter.getSelectedPositions();
        // With several entries selected, they are treated like a directory
        boolean isDirectorySelected = positions.size() != 1
                || fileAdapter.getItem(positions.get(0)).isDirectory();

        actionMenu.setSelectedCount(selectedCount);

        mode.setTitle(getString(R.string.d_selected, selectedCount));

        if (!isTablet) {
            String[] lastEditors = getLastEditors(requireActivity());
            String firstEditor = lastEditors[0];
            String secondEditor = lastEditors[1];
            boolean isSingleSelected = selectedCount == 1;

            // A session without a connection counts as not local.
            boolean isLocal = false;
            if (sftpSession.getSshConnection() != null) {
                isLocal = sftpSession.getSshConnection().getHostType() == HostType.local;
            }

            // A session id of 0 shows rename for one entry and hides permissions; any other id
            // does the opposite.
            if (sftpSession.getId() == 0) {
                setPermissionVisible(menu, false);
                setRenameVisible(menu, isSingleSelected);
            } else {
                setPermissionVisible(menu, isSingleSelected);
                setRenameVisible(menu, false);
            }

            // Local and S3 bucket panes override rename: since several selections count as a
            // directory, rename only shows for exactly one non-directory entry.
            if (sftpSession instanceof LocalSftpSession || sftpSession.getSshConnection() instanceof HostBucketWrapper) {
                setChangeStorageClassVisible(menu, isSingleSelected);
                setEditInTerminalVisible(menu, false);
                setFirstEditorItem(menu, false, firstEditor);
                setSecondEditorItem(menu, false, secondEditor);
                setScriptPathItemVisible(menu, false);
                setPutPathVisible(menu, false);
                setRenameVisible(menu, !isDirectorySelected);
            } else {
                setChangeStorageClassVisible(menu, false);
                setEditInTerminalVisible(menu, !isDirectorySelected && !isLocal);
                // Editor items also need a stored editor name; an empty preference hides them.
                setFirstEditorItem(menu, !isDirectorySelected && !isLocal && !TextUtils.isEmpty(firstEditor), firstEditor);
                setSecondEditorItem(menu, !isDirectorySelected && !isLocal && !TextUtils.isEmpty(secondEditor), secondEditor);
                setScriptPathItemVisible(menu, isSingleSelected && scriptPathAllowed);
                setPutPathVisible(menu, isSingleSelected && scriptPathAllowed);
            }
            setCopyPathVisible(menu, isSingleSelected);
        }

        return true;
    }

    /**
     * In picker mode the hosts list is reloaded, so hosts added in another screen appear on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingResult) {
            awaitingResult = false;
        }

        if (hostPickerMode) {
            presenter.refreshContainers();
        }
    }

    /**
     * Ends any selection and contextual bar whenever the fragment stops.
     */
    @Override
    public void onStop() {
        finishActionMode();
        super.onStop();
    }

    /**
     * Leaves picker mode, stores the session and installs a listener on it, which needs the
     * session to be an SftpManager. Most listener callbacks post to the UI thread and drop results
     * once the activity is gone or finishing. The first attach with a view builds the ActionMenu;
     * later attaches rebind it. requestHomePath then starts the home → path → listing chain.
     */
    public void attachSession(final SftpSession session) {
        setHostPickerMode(false);
        this.sftpSession = session;

        ((SftpManager) session).setLibTermiusSftpActionListener(new OnLibTermiusSftpSessionActionListener() {
            @Override
            public void onGetHomePathRequestFinished(final String path) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onHomePath(path));
            }

            // Unlike the other callbacks, this one drops results only when there is no activity; a
            // finishing activity still gets onPath.
            @Override
            public void onGetPathRequestFinished(final String path) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(() -> onPath(path));
            }

            @Override
            public void onLsRequestFinished(final List<FileSystemEntry> items, final String errorMessage) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onLs(errorMessage, items));
            }

            @Override
            public void onMkDirRequestFinished(final String strError) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onMkDir(strError));
            }

            @Override
            public void onRenameRequestFinished(final String strError) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onRename(strError));
            }

            @Override
            public void onRmRequestFinished(final String strError, String entry) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onRm(strError));
            }

            @Override
            public void onRmDirRequestFinished(final String name, final String strError, final View.OnClickListener onClickListener) {
                FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onPermissionError(strError, activity, onClickListener, name));
            }

            @Override
            public void onChangeModeRequestFinished(final String message) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> showResult(message));
            }

            // Runs on the calling thread without checking the activity. It hands the session's
            // connection to the parent SftpFragment, and does nothing when there is no parent
            // fragment.
            @Override
            public void onError(final int errorCode) {
                SftpFragment sftpFragment = (SftpFragment) SftpFileSystemFragment.this.getParentFragment();
                if (sftpFragment == null) {
                    return;
                }

                sftpFragment.onSessionError(SftpFileSystemFragment.this, sftpSession.getSshConnection());
            }

            // Closing this dialog, by Close, Back or a tap outside, reports the error as code -1 through onError.
            @Override
            public void showErrorMessage(final String strError) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> new DialogBuilder(new MaterialAlertDialogBuilder(activity)).getDefaultBuilder()
                        .setMessage(strError)
                        .setNegativeButton(R.string.close, (dialog, which) -> onDialogCancel(dialog, which))
                        .setOnCancelListener(dialog -> onDialogCancel(dialog, DialogInterface.BUTTON_NEGATIVE))
                        .create().show());
            }

            // With hasFolders true, it ends the transfer and dismisses and resets the transfer
            // dialog when it is showing. It then reports a download finish for type 0 or 7 and a
            // transfer finish for other types. With hasFolders false, the session moves on to the
            // next queued file of the same type.
            @Override
            public void onFileTransferred(int type, boolean hasFolders) {
                if (hasFolders) {
                    if (sftpActions.getTransferDialog() != null) {
                        if (sftpActions.getTransferDialog().isShowing()) {
                            ((SftpManager) session).endOfTransferring();
                            if (sftpActions.getTransferDialog() != null) {
                                sftpActions.getTransferDialog().dismiss();
                            }
                            sftpActions.resetTransferDialog();
                            sftpActions.clearTransferState();
                        }
                    }
                    if (type == 0 || type == 7) {
                        sftpActions.onDownloadFinished(SftpFileSystemFragment.this);
                    } else {
                        sftpActions.onTransferFinished(SftpFileSystemFragment.this);
                    }
                } else {
                    ((SftpManager) session).transferNextFileFromList(type);
                }
            }

            @Override
            public void onTransferredUriReady(Uri uri) {
                sftpActions.onTransferredUriReady(uri);
            }

            // A cancelled preparation discards the prepared entries; otherwise they are
            // transferred to path with the same type.
            @Override
            public void onFilesListPrepared(int type, boolean isCancelled, boolean isSettingChanged, String path, List<FileSystemEntry> files) {
                if (isCancelled) {
                    ((SftpManager) session).removePreparedEntries(files);
                } else {
                    ((SftpManager) session).transferEntries(type, path, files);
                }
            }

            // Passes the measured size on so the session can build the upload list.
            @Override
            public void onRequestSizeExecuted(int type, boolean isSettingChanged, String path, long size) {
                ((SftpManager) session).preparePutList(type, isSettingChanged, path, size);
            }

            // Seeds the session history with the home path, then asks for the channel path and the
            // real current path; the path reply arrives in onPath.
            private void onHomePath(final String path) {
                homePath = path;
                ((SftpManager) sftpSession).initHistory(homePath);
                sftpSession.getChannelPath();
                sftpSession.getRealCurrentPath();
            }

            // A null path keeps the previous path. If a directory is pending, it is cleared before
            // cd so a later path report does not descend twice, and the method returns without
            // listing. Example: path "/srv" with pending "www" calls cd("/srv/www"). A null path
            // with pending "www" gives cd("/www").
            private void onPath(final String path) {

                if (!isAdded()){
                    return;
                }

                if (path != null) {
                    currentPath = path;
                    sftpSession.setCurrentPath(currentPath);
                    actionMenu.setCurrentPath(currentPath);
                }

                if (pendingDirectory != null) {
                    String nextDirectory = pendingDirectory;
                    pendingDirectory = null;

                    String currentPath = (path == null ? "" : path);
                    sftpSession.cd(currentPath.concat(File.separator).concat(nextDirectory));
                    return;
                }

                // With no pending directory, the current directory is listed with the hidden-files
                // mode while the loading dialog shows.
                loadingDialog.showDialog(getChildFragmentManager());

                sftpSession.ls(hiddenFilesMode);
            }

            // On error the entries are left as they were and the pending directory is dropped. The
            // session steps back through its history when it can; otherwise ".." is set pending
            // and the real path requested, so the parent gets listed. Only the exact text "LS
            // error: 3" shows a permission toast.
            private void onLs(String strError, List<FileSystemEntry> items) {

                if (!isAdded()) {
                    return;
                }

                if (!TextUtils.isEmpty(strError)) {
                    if (strError.equals("LS error: 3")) {
                        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
                    }
                    pendingDirectory = null;
                    if (sftpSession.hasBackwardHistory()) {
                        sftpSession.cdBackward();
                    } else {
                        pendingDirectory = "..";
                        sftpSession.getRealCurrentPath();
                    }
                    return;
                }

                // A successful listing replaces the entries, hides the loading dialog, stops the
                // refresh spinner and updates the action menu's paths and the path bar.
                updateEntries(items);

                if (loadingDialog.isVisible()) {
                    loadingDialog.dismiss();
                    headerButton.setVisibility(View.VISIBLE);
                }

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                actionMenu.updatePaths(currentPath, homePath);
                if ("/".equals(currentPath)) {
                    pathBar.setPath("Root");
                } else {
                    pathBar.setPath(currentPath);
                }
            }

            private void onMkDir(String strError) {
                showResult(strError);
            }

            private void onRename(String strError) {
                showResult(strError);
            }

            private void onRm(String strError) {
                showResult(strError);
            }

            // An empty error lists the directory again. Otherwise loading ends and an error dialog
            // opens, with the given click listener and the entry name as its title.
            private void onPermissionError(String error, FragmentActivity activity, View.OnClickListener onClickListener, String title) {
                if (TextUtils.isEmpty(error)) {
                    showResult(error);
                } else {
                    endLoading();
                    dialogHelper.showErrorDialog(activity, onClickListener, error, title, DialogHelper.Action.remove);
                }
            }

            // Shared result handler for mkdir, rename, rm and chmod: a non-empty error is toasted
            // and loading stops, while an empty one re-lists so the change shows.
            private void showResult(String strError) {
                if (!TextUtils.isEmpty(strError)) {
                    Toast.makeText(getActivity(), strError, Toast.LENGTH_LONG).show();
                    endLoading();
                } else {
                    sftpSession.ls(hiddenFilesMode);
                }
            }

            // Dismisses only while the fragment is attached and the dialog visible, and reveals
            // the header button that listing hides.
            private void endLoading() {
                if (loadingDialog.isVisible() && isAdded()) {
                    loadingDialog.dismiss();
                    headerButton.setVisibility(View.VISIBLE);
                }
            }

            private void onDialogCancel(DialogInterface dialog, int which) {
                onError(-1);
            }

        });

        // The first attach needs the view to find the header button; the ActionMenu gets the hosts
        // picker, the dialog callbacks, the session and the file adapter. Later attaches only swap
        // the session and blank the path bar.
        if (actionMenu == null) {
            // Without a view, the method returns after installing the listener and before
            // requestHomePath, so nothing is listed.
            if (getView() == null) return;

            headerButton = (ImageView) getView().findViewById(R.id.buttonActionMenuHeader);
            actionMenu = new ActionMenu(getActivity(), (ViewGroup) headerButton.getParent().getParent(), hostPicker, createDialogCallbacks(), sftpSession);
            actionMenu.setAdapter(fileAdapter);
        } else {
            actionMenu.setSftpSession(sftpSession);
            pathBar.setPath("");
        }

        sftpSession.requestHomePath();
        hideTransferDialog();
    }

    /**
     * Callbacks for the ActionMenu's own buttons; each reads the adapter's selection and the
     * session at the moment it is called.
     */
    private DialogCallbacks createDialogCallbacks() {
        return new DialogCallbacks() {
            @Override
            public void onCopyNameClicked(FileSystemEntry selected) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", selected.getName());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.copy_finished, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeleteClicked() {
                // Positions are captured before finishActionMode clears the selection, so a later
                // confirmation still knows what to delete.
                List<Integer> positions = fileAdapter.getSelectedPositions();
                dialogHelper.showDeleteDialog(requireContext(),
                        (dialog, button) -> deleteEntries(positions, dialog, button),
                        positions.size()
                );
                finishActionMode();
            }

            // The positive button is rewired once the dialog is showing, because AlertDialog
            // returns its buttons only after show. An empty name then shows an error and keeps the
            // dialog open instead of closing it.
            @Override
            public void onNewFolderClicked(String path) {

                final LinearLayout layout = (LinearLayout) View.inflate(getActivity(), R.layout.edit_text_dialog, null);
                final TextInputEditText editText = layout.findViewById(R.id.editTextDialog);
                final TextInputLayout textInputLayout = layout.findViewById(R.id.edit_text_dialog_input_layout);
                textInputLayout.setHint(R.string.folder_name_hint);
                AlertDialog dialog = dialogHelper.createInputDialog(getActivity(), layout);
                dialog.setOnShowListener(d -> onFolderDialogShown(dialog, textInputLayout, editText, path, d));

                dialog.show();
            }

            @Override
            public void onVisibilityChanged(HostBucketItem visibilityType) {
                fileAdapter.clearSelection();

                if (actionMode != null) {
                    actionMode.finish();
                }

                setVisibilityMode(visibilityType);
            }

            @Override
            public void onPermissionsClicked() {
                // Acts only for exactly one selected entry, then ends the mode.
                List<Integer> positions = fileAdapter.getSelectedPositions();
                FileSystemEntry entry = fileAdapter.getItem(positions.get(0));

                if (positions.size() != 1) {
                    return;
                }

                if (entry != null) {
                    sftpActions.showPermissionsDialog(SftpFileSystemFragment.this, entry);
                }

                finishActionMode();
            }

            @Override
            public void onEditInTerminalClicked() {
                editInTerminal();
            }

            @Override
            public void onScriptPathClicked(String name) {
                showScriptDialog(escapePath(currentPath.concat(File.separator).concat(name)));
            }

            @Override
            public void onSendClicked() {
                sendSelection();
            }

            @Override
            public void onPutPathClicked(String name) {
                uploadPath(escapePath(currentPath.concat(File.separator).concat(name)));
            }

            private void onFolderDialogShown(AlertDialog dialog, TextInputLayout textInputLayout, TextInputEditText newFolderEditText, String path, DialogInterface dialogInterface) {
                setupPositiveButton(dialog, textInputLayout, newFolderEditText, path);
            }

            private void setupPositiveButton(AlertDialog dialog, TextInputLayout textInputLayout, TextInputEditText newFolderEditText, String path) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(newFolderEditText.getText())) {
                            textInputLayout.setError(getString(R.string.sftp_error_dialog_empty_folder_name));
                        } else {
                            createFolder(newFolderEditText, path);
                            dialog.dismiss();
                        }
                    }
                });
            }

            // Falls back to the default folder name when the text is empty. The loading dialog is
            // shown only for non-local or connectionless sessions, and the mkdir result arrives in
            // onMkDirRequestFinished, then showResult.
            private void createFolder(EditText editText, String path) {
                String defaultFolderName = getString(R.string.sftp_default_folder_name);
                String newFolderName = (!TextUtils.isEmpty(editText.getText().toString())) ? editText.getText().toString() : defaultFolderName;
                sftpSession.mkDir(path.concat(File.separator).concat(newFolderName));
                if (!isAdded()){
                    return;
                }
                if (sftpSession.getSshConnection() == null || sftpSession.getSshConnection().getHostType() != HostType.local) {
                    loadingDialog.showDialog(getChildFragmentManager());
                }
            }

            // Turns positions into entries at confirmation time and shows loading; the result
            // arrives through onRmRequestFinished.
            private void deleteEntries(List<Integer> positions, DialogInterface dialog, int which) {
                if (!isAdded()) {
                    return;
                }
                loadingDialog.showDialog(getChildFragmentManager());

                List<FileSystemEntry> entries = new ArrayList<>();
                for (Integer position : positions) {
                    entries.add(fileAdapter.getItem(position));
                }
                sftpSession.rm(entries);
            }
        };
    }

    /**
     * In picker mode the long press is not consumed here; otherwise it behaves like
     * toggleItemSelection without a touch point.
     */
    @Override
    public boolean onItemLongClicked(int position, BucketHolderInfo viewHolder) {
        if (hostPickerMode) {
            return false;
        }
        return toggleItemSelection(position, null, viewHolder);
    }

    /**
     * Picker mode forwards the tap to the presenter. In action mode a tap toggles selection, but
     * the parent entry is only redrawn, and an empty selection finishes the mode. Otherwise a file
     * opens through sftpActions, and a directory or symlink is entered via pendingDirectory and a
     * real-path request while loading shows.
     */
    @Override
    public void onItemClicked(int position, BucketHolderInfo viewHolder) {
        if (hostPickerMode) {
            presenter.onItemClick(position);
        } else if (inActionMode) {
            startingActionMode = false;
            if (!isParentEntry(position)) {
                fileAdapter.toggleSelection(position);
                viewHolder.updateSelectionState(fileAdapter.isSelected(position), 300);
                if (fileAdapter.getSelectedCount() == 0) {
                    actionMode.finish();
                } else {
                    actionMode.invalidate();
                }
            } else {
                fileAdapter.notifyItemChanged(position);
            }
        } else {
            // Ordinary taps disable the selection animation used by long presses.
            fileAdapter.setAnimationDuration(0);
            FileSystemEntry entry = fileAdapter.getItem(position);
            if (!entry.isDirectory() && !entry.isSymlink()) {
                sftpActions.openFile(this, entry);
            } else {
                pendingDirectory = entry.getName();
                loadingDialog.showDialog(getChildFragmentManager());
                sftpSession.getRealCurrentPath();
            }
            actionMenu.refresh();
            fileAdapter.clearSelection();
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only index 0 can be the parent entry, matching where listings place "..".
     */
    private boolean isParentEntry(int position) {
        boolean isParent = false;

        if (position == 0) {
            isParent = fileAdapter.getItem(position).getName().equals("..");
        }

        return isParent;
    }

    /**
     * Same as the Send menu item but without prepareSending; it also ends the mode.
     */
    private void sendSelection() {
        List<Integer> positions = fileAdapter.getSelectedPositions();
        List<FileSystemEntry> selectedFiles = new ArrayList<>();

        for (Integer position : positions) {
            selectedFiles.add(fileAdapter.getItem(position));
        }

        selectedEntries.clear();
        selectedEntries.addAll(selectedFiles);
        sftpActions.sendEntries(this, selectedFiles);
        finishActionMode();
    }

    /**
     * Opens the picker with no action string and records the opening for analytics.
     */
    private void openConnectionPicker() {
        AnalyticsTracker.getInstance().trackConnectionPickerOpened();
        final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        pickerLauncher.launch(intent);
    }

    private void openLocalPicker() {
        final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("localFromMainScreen");
        pickerLauncher.launch(intent);
    }

    private void openS3Picker() {
        final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("s3FromMainScreen");
        pickerLauncher.launch(intent);
    }

    private void onHostInfoClicked(View view) {
        openConnectionPicker();
    }

    /**
     * The path goes to putPath exactly as given; callers escape it beforehand when they build it
     * from an entry.
     */
    private void uploadPath(String path) {
        sftpSession.putPath(path);
    }

    /**
     * Resolves positions to entries only on confirmation, then shows loading while rm runs.
     */
    private void deleteSelected(List<Integer> positions, DialogInterface dialog, int which) {
        if (!isAdded()){
            return;
        }
        loadingDialog.showDialog(getChildFragmentManager());

        List<FileSystemEntry> files = new ArrayList<>();
        for (Integer position : positions) {
            files.add(fileAdapter.getItem(position));
        }

        sftpSession.rm(files);
    }

    /**
     * Uses the first selected entry even when several are selected.
     */
    private void editInTerminal() {

        List<Integer> positions = fileAdapter.getSelectedPositions();
        String name = fileAdapter.getItem(positions.get(0)).getName();
        String path = escapePath(currentPath.concat(File.separator).concat(name));
        sftpActions.editInTerminal(this, path);
        finishActionMode();
    }

    /**
     * Every character other than letters, digits, '_', '.', '/' and '-' is backslash-escaped.
     */
    private String escapePath(String path){
        // Example: "/tmp/my file(1).txt" becomes "/tmp/my\ file\(1\).txt".
        path = path.replaceAll("([^\\p{L}\\p{N}_./-])", "\\\\$1");
        return path;
    }

    /**
     * Index 0 holds "lastEditor" and index 1 holds "lastButOne"; either is "" when never stored,
     * which hides its menu item.
     */
    private String[] getLastEditors(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("sharedPreferenceSftpEditorsRate", Context.MODE_PRIVATE);
        String firstEditor = sPref.getString("lastEditor", "");
        String secondEditor = sPref.getString("lastButOne", "");

        return new String[]{firstEditor, secondEditor};
    }

    /**
     * Reads the private mContextView of StandaloneActionMode through reflection, then sizes it to
     * the toolbar width and pins it top-right. It throws when the mode is another type, the field
     * is absent or the layout params are not FrameLayout ones; onCreateActionMode catches that.
     */
    private void fixActionModeWidth(ActionMode mode) throws Exception {
        StandaloneActionMode abSupport = (StandaloneActionMode) mode;
        Field mContextView = StandaloneActionMode.class.getDeclaredField("mContextView");
        mContextView.setAccessible(true);

        View actionModeContext = (View) mContextView.get(abSupport);

        ViewGroup.LayoutParams layoutParams = actionModeContext.getLayoutParams();
        FrameLayout.LayoutParams actionModeLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        actionModeLayoutParams.width = toolbar.getWidth();
        actionModeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        actionModeContext.setLayoutParams(actionModeLayoutParams);
    }

    /**
     * The adapter wraps the shared entries list and reports item interactions to this fragment.
     */
    private void initFileList(View rootView) {
        fileAdapter = new FileListAdapter(getActivity(), entries, this);
        recyclerView = rootView.findViewById(R.id.sftp_recyclerView);
        recyclerView.setAdapter(fileAdapter);
        recyclerView.addItemDecoration(new ItemDivider(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initConnectionItems(View rootView) {
        connectionItems = new ConnectionItemsView(
                getActivity(),
                rootView.findViewById(R.id.connection_items_list),
                this::onConnectionItemClicked,
                App.getInstance().getGroupDBAdapter()
        );
    }

    /**
     * Needs the fragment to be added. Each call builds a fresh adapter for the hosts list, then
     * asks the presenter to reload, and the items arrive through showItems.
     */
    private void showHostPicker() {
        if (!isAdded()) {
            return;
        }

        if (hostPickerContainer != null) {
            hostPickerContainer.setVisibility(View.GONE);
        }
        if (topPickerView != null) {
            topPickerView.setVisibility(View.GONE);
        }
        if (bottomPathLayout != null) {
            bottomPathLayout.setVisibility(View.GONE);
        }
        if (hostSelectionLayout != null) {
            hostSelectionLayout.setVisibility(View.VISIBLE);
        }

        hostsAdapter = new ContainerRecyclerAdapter(new ArrayList<>(), this);
        hostsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        hostsList.setAdapter(hostsAdapter);

        presenter.refreshContainers();
    }

    /**
     * Restores the three path views and hides the host selection layout; the hosts adapter is
     * kept.
     */
    private void showPathViews() {
        if (!isAdded()) {
            return;
        }

        if (hostPickerContainer != null) {
            hostPickerContainer.setVisibility(View.VISIBLE);
        }
        if (topPickerView != null) {
            topPickerView.setVisibility(View.VISIBLE);
        }
        if (bottomPathLayout != null) {
            bottomPathLayout.setVisibility(View.VISIBLE);
        }
        if (hostSelectionLayout != null) {
            hostSelectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the file list can start a swipe, and a swipe re-lists the current directory.
     */
    private void initRefresh(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutSftp);
        RefreshLayoutStyler.apply(refreshLayout);
        refreshLayout.setSwipeableChildren(R.id.sftp_recyclerView);

        SwipeRefreshLayout.OnRefreshListener listener = this::reloadListing;
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * The clicked view's tag holds its ConnectionItem. An id of -1 reloads all containers and
     * marks -1 as selected; any other id opens that group.
     */
    private void onConnectionItemClicked(View view) {
        ConnectionItem item = (ConnectionItem) view.getTag();

        long connectionId = item.id;

        if (connectionId == -1) {
            presenter.refreshContainers();
            connectionItems.setSelectedConnection(-1L);
        } else {
            presenter.openGroup(connectionId);
        }
    }

    /**
     * Does nothing without an attached session, so the spinner is left running.
     */
    private void reloadListing() {

        if (sftpSession != null && hiddenFilesMode != null) {
            sftpSession.ls(hiddenFilesMode);
        }
    }

    /**
     * Results without data are ignored whatever their code. Codes 1000, 1001 and 1002 read a Host
     * from the selected_local_host, selected_remote_host and selected_aws_host extras
     * respectively, and other codes are ignored.
     */
    private void onHostPicked(ActivityResult result) {
        final int resultCode = result.getResultCode();
        final Intent data = result.getData();

        if (data == null) {
            return;
        }

        switch (resultCode) {
            case 1000: {
                final Host selectedHost = (Host) data.getSerializableExtra("selected_local_host");

                if (selectedHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen(selectedHost);
                }
                break;
            }
            case 1001: {
                final Host selectedHost = (Host) data.getSerializableExtra("selected_remote_host");

                if (selectedHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen(selectedHost);
                }
                break;
            }
            case 1002: {
                final Host selectedHost = (Host) data.getSerializableExtra("selected_aws_host");

                if (selectedHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostChosen(selectedHost);
                }
                break;
            }
        }
    }

    private void openNewHostPicker() {
        final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("newHostFromMainScreen");
        pickerLauncher.launch(intent);
    }

    /**
     * The host travels to the picker as the "connection_bundle" extra.
     */
    private void openEditHostPicker(Host host) {
        final Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("editHostFromMainScreen");
        intent.putExtra("connection_bundle", host);
        pickerLauncher.launch(intent);
    }

    /**
     * The dialog starts with the escaped path, and the user may edit it before confirming.
     */
    private void showScriptDialog(String path) {
        final LinearLayout layout = (LinearLayout) View.inflate(getActivity(), R.layout.edit_text_dialog, null);
        final TextInputLayout textInputLayout = layout.findViewById(R.id.edit_text_dialog_input_layout);
        final TextInputEditText editTextDialog = (TextInputEditText) layout.findViewById(R.id.editTextDialog);
        editTextDialog.setText(path);

        DialogInterface.OnClickListener dialogClickListener =
                (dialog, which) -> onScriptDialogButton(editTextDialog, dialog, which);

        dialogHelper.showInputDialog(this,
                R.string.script,
                dialogClickListener,
                textInputLayout, editTextDialog, layout);
    }

    /**
     * Positive uploads the edited text as typed, with no further escaping, and cancels the dialog.
     * Negative hides the keyboard before dismissing. Other buttons do nothing.
     */
    private void onScriptDialogButton(TextInputEditText textInputEditText, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                uploadPath(textInputEditText.getText().toString());
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
                dialog.dismiss();
                break;
        }
    }

    /**
     * A missing preference counts as true, so hidden files are shown by default.
     */
    private void loadHiddenFilesSetting() {
        SharedPreferences sharedPreferences = TermiusStorage.getInstance().getPreferences();
        boolean settings = sharedPreferences.getBoolean("show_hidden_settings", true);

        if (settings) {
            hiddenFilesMode = HostBucketItem.Abc_show;
        } else {
            hiddenFilesMode = HostBucketItem.Abc_hide;
        }
    }

    public HostBucketItem getVisibilityMode() {
        return hiddenFilesMode;
    }

    /**
     * Re-lists right away when a session is attached; otherwise the mode is used by the next
     * listing.
     */
    public void setVisibilityMode(HostBucketItem visibilityType) {
        hiddenFilesMode = visibilityType;

        if (sftpSession != null) {
            sftpSession.ls(visibilityType);
        }
    }

    @Override
    public void showItems(ArrayList<ContainerItem> items) {
        hostsAdapter.updateItems(items);
        hostsAdapter.notifyDataSetChanged();
    }

    /**
     * Afterwards reloadListing and setVisibilityMode do nothing, and the other handlers expect a
     * new attachSession.
     */
    public void clearSession() {
        sftpSession = null;
    }

    public void dismissHostPicker() {
        if (hostPicker != null) {
            hostPicker.dismiss();
        }
    }

    /**
     * Changes directory directly to the path picked in the path bar, without going through
     * pendingDirectory.
     */
    @Override
    public void onPathChosen(String path) {
        sftpSession.cd(path);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public ActionMenu getActionMenu() {
        return actionMenu;
    }

    public ProgressDialogFragment getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Takes effect the next time the contextual menu is prepared.
     */
    public void setScriptPathAllowed(boolean allowed) {
        this.scriptPathAllowed = allowed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Must be set before onCreateView, which hands it to the HostPicker.
     */
    public void setHostSelectionListener(LocalStoragePickerContract.Listener listener) {
        hostSelectionListener = listener;
    }

    public void setSftpActions(SftpActions a) {
        this.sftpActions = a;
    }
}

/*
 * Edits a host record in a form whose key and snippet spinners and group button are filled from
 * the local database adapters. onCreateView fills the fields from the stored host only on the
 * first build, then keeps the chosen group across view rebuilds and saved state; the chain of hops
 * is edited in a separate activity and held in memory until save. save checks the address and
 * port, writes the fields and the key and snippet ids through HostSshConfig, posts a new host or
 * puts an existing one, replaces its stored hops if the chain was edited, and pops the back stack.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import sshconfig.HostSshConfig;
import storage.DBItem;

import navargs.ChainHostEditorArgs;

import app.renvatix.model.GroupSelectFragment;

/**
 * The host editor: title, address, port, username, password, key, startup snippet and group of a
 * new or saved host.
 * Save writes the record so that the next sync sends it, and goes back.
 */
public class EditHostFragment extends Fragment {

    private static final String HOST_ID = "host_id";
    private static final String GROUP_ID = "group_id";

    private EditText titleText;
    private EditText addressText;
    private EditText portText;
    private EditText usernameText;
    private EditText passwordText;
    private Button groupButton;
    /** One of the stored keys and snippets, after the first entry "none". */
    private Spinner keySpinner;
    private Spinner snippetSpinner;
    private List<SshKeyDBModel> keys;
    private List<SnippetDBModel> snippets;
    /** The chosen group; null is the top level. */
    private Long groupId;
    /**
     * True after the first view build of this fragment instance, so later rebuilds do not
     * overwrite edits with stored values.
     */
    private boolean initialized;
    /** The chain as edited here; null while it is the stored one. */
    private ChainingHost chain;
    private Button chainButton;
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created.
     */
    private final ActivityResultLauncher<Intent> chainEditor = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result code or a missing intent leaves the chain as it was.
                if (result.getResultCode() == CHAIN_RESULT && result.getData() != null) {
                    chain = (ChainingHost) result.getData().getSerializableExtra("extraChainKey");
                    showChain();
                }
            });
    /** What the chain editor answers when its chain is saved. */
    private static final int CHAIN_RESULT = 2402;

    /** A null host id makes a new host, in the given group. */
    public static EditHostFragment newInstance(Long hostId, Long groupId) {
        Bundle args = new Bundle();
        // Absent keys, not placeholder values, mark a missing id, and the readers check
        // containsKey.
        if (hostId != null) args.putLong(HOST_ID, hostId);
        if (groupId != null) args.putLong(GROUP_ID, groupId);
        EditHostFragment fragment = new EditHostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private HostDBModel editedHost() {
        Bundle args = getArguments();
        // Re-reads the record on each call, so the screen sees the stored host as it is now; null
        // means a new host.
        return args != null && args.containsKey(HOST_ID)
                ? App.getInstance().getHostDBAdapter().getItemByLocalId(args.getLong(HOST_ID)) : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_host_fragment, container, false);
        titleText = view.findViewById(R.id.title_edit_text);
        addressText = view.findViewById(R.id.address_edit_text);
        portText = view.findViewById(R.id.port_edit_text);
        usernameText = view.findViewById(R.id.username_edit_text);
        passwordText = view.findViewById(R.id.password_edit_text);
        groupButton = view.findViewById(R.id.group_button);
        keySpinner = view.findViewById(R.id.ssh_key_spinner);
        snippetSpinner = view.findViewById(R.id.startup_snippet_spinner);
        // Only records not marked deleted are offered; the same lists later turn spinner positions
        // back into ids.
        keys = App.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
        snippets = App.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted();
        showChoices(keySpinner, R.string.host_ssh_key_label, keys, SshKeyDBModel::getLabel);
        showChoices(snippetSpinner, R.string.host_startup_snippet_label, snippets, SnippetDBModel::getTitle);
        // After process or configuration recreation only the group id is read from saved state;
        // the fields are not refilled from the record.
        if (!initialized && savedInstanceState != null) {
            groupId = savedInstanceState.containsKey(GROUP_ID) ? savedInstanceState.getLong(GROUP_ID) : null;
        } else if (!initialized) {
            Bundle args = getArguments();
            groupId = args != null && args.containsKey(GROUP_ID) ? args.getLong(GROUP_ID) : null;
            HostDBModel host = editedHost();
            if (host != null) {
                titleText.setText(host.getTitle());
                addressText.setText(host.getAddress());
                // A null port shows as an empty field, which save turns back into null.
                portText.setText(host.getPort() == null ? "" : String.valueOf(host.getPort()));
                usernameText.setText(host.getUsername());
                passwordText.setText(host.getPassword());
                groupId = host.getGroupId();
                // Selections are spinner positions, offset by one for the leading none entry.
                keySpinner.setSelection(positionOf(keys, HostSshConfig.keyId(host)));
                snippetSpinner.setSelection(positionOf(snippets, HostSshConfig.startupSnippetId(host)));
            }
        }
        // The view is made again on return from the group picker: what was chosen stays.
        initialized = true;
        showGroup();
        groupButton.setOnClickListener(v -> pickGroup());
        chainButton = view.findViewById(R.id.chain_hosts_button);
        // The chain button is shown only for a saved host, so chain stays null for a new one and
        // save never writes hops for it.
        HostDBModel edited = editedHost();
        if (edited != null) {
            chainButton.setVisibility(View.VISIBLE);
            showChain();
            // The chain handed to the editor is read at click time, so a chain edited earlier is
            // passed back in rather than the stored one.
            chainButton.setOnClickListener(v -> chainEditor.launch(
                    new Intent(requireContext(), FragmentNavigationContainerActivity.class).setAction("chainHostsFlow")
                            .putExtras(new ChainHostEditorArgs(null, currentChain(edited.getIdInDatabase()), null,
                                    edited.getIdInDatabase()).toBundle())));
        }
        view.findViewById(R.id.save_button).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(editedHost() == null ? R.string.new_host : R.string.edit_host);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null group writes no key, which onCreateView reads back as null, the top level.
        if (groupId != null) outState.putLong(GROUP_ID, groupId);
    }

    private void showGroup() {
        // A null group id or a missing record both show the no-group text.
        GroupDBModel group = groupId == null ? null : App.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        groupButton.setText(getString(R.string.host_group_label, group == null ? getString(R.string.no_group) : group.getTitle()));
    }

    private <T> void showChoices(Spinner spinner, int format, List<T> items, Function<T, String> name) {
        List<String> entries = new ArrayList<>();
        // Position 0 is the none entry, so item i sits at position i + 1.
        entries.add(getString(format, getString(R.string.no_group)));
        for (T item : items) entries.add(getString(format, name.apply(item)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The spinner position of the record of this id; 0 ("none") when there is none. */
    private static int positionOf(List<? extends DBItem> items, Long id) {
        for (int i = 0; i < items.size(); i++) {
            // Example: stored keys with ids 7 and 9 and an id of 9 give position 2; a null id
            // always gives 0.
            if (id != null && items.get(i).getIdInDatabase() == id) return i + 1;
        }
        return 0;
    }

    /** The id of the record chosen in the spinner; null for "none". */
    private static Long chosenId(List<? extends DBItem> items, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        // Reverses positionOf: position 2 gives items.get(1), the record with id 9 in that
        // example.
        return position > 0 ? items.get(position - 1).getIdInDatabase() : null;
    }

    /** The hosts the host is reached through, in order: as edited here, or as stored. */
    private ChainingHost currentChain(long hostId) {
        if (chain != null) return chain;
        ArrayList<Long> ids = new ArrayList<>();
        for (ChainHostsDBModel hop : App.getInstance().getChainHostsDBAdapter().getItemListWhichNotDeleted()) {
            if (hop.getHostId() == hostId) ids.add(hop.getChainedHostId());
        }
        return new ChainingHost(ids);
    }

    private void showChain() {
        HostDBModel host = editedHost();
        if (host != null) {
            chainButton.setText(getString(R.string.chain_hosts_count, currentChain(host.getIdInDatabase()).getHostIds().size()));
        }
    }

    /** Replaces the stored hops of the host with the edited chain. */
    private void saveChain(long hostId) {
        // Needs chain to be non-null. Deleting every stored hop of the host, then adding one per
        // chained id in order, makes the stored chain match the edited one exactly, an empty chain
        // included.
        ChainHostsDBAdapter hops = App.getInstance().getChainHostsDBAdapter();
        for (ChainHostsDBModel hop : hops.getItemListWhichNotDeleted()) {
            if (hop.getHostId() == hostId) hops.delete(hop);
        }
        for (Long chainedHostId : chain.getHostIds()) {
            hops.add(new ChainHostsDBModel(hostId, chainedHostId));
        }
    }

    private void pickGroup() {
        HostDBModel host = editedHost();
        // The picker gets the current group id and whether the edited host is shared; a new host
        // counts as not shared.
        GroupSelectFragment picker = GroupSelectFragment.newInstance(null, groupId, false, host != null && host.isShared());
        picker.setSelectionListener(group -> {
            // A null group from the picker means the top level; popping the back stack rebuilds
            // this view, whose showGroup then shows the choice.
            groupId = group == null ? null : group.getIdInDatabase();
            getParentFragmentManager().popBackStack();
        });
        HostsFragment.open(requireActivity(), picker);
    }

    private void save() {
        String address = addressText.getText().toString().trim();
        // An empty or all-space address stops the save with an error on that field.
        if (TextUtils.isEmpty(address)) {
            addressText.setError(getString(R.string.error_empty_address));
            return;
        }
        Integer port = null;
        String portValue = portText.getText().toString().trim();
        // An empty port field saves null rather than a default number.
        if (!portValue.isEmpty()) {
            try {
                port = Integer.parseInt(portValue);
            } catch (NumberFormatException e) {
                // An unparsable port becomes -1 so the range check below reports it; for example
                // abc and 70000 are both refused, while 22 passes.
                port = -1;
            }
            if (port < 1 || port > 65535) {
                portText.setError(getString(R.string.error_incorrect_port));
                return;
            }
        }
        HostDBModel host = editedHost();
        boolean isNew = host == null;
        if (isNew) host = new HostDBModel();
        host.setTitle(titleText.getText().toString().trim());
        host.setAddress(address);
        host.setPort(port);
        host.setUsername(usernameText.getText().toString().trim());
        // The password is taken untrimmed, so spaces at either end stay part of it.
        host.setPassword(passwordText.getText().toString());
        host.setGroupId(groupId);
        HostSshConfig.setKey(host, chosenId(keys, keySpinner));
        HostSshConfig.setStartupSnippet(host, chosenId(snippets, snippetSpinner));
        host.setUpdatedAt(System.currentTimeMillis());
        if (isNew) {
            // A new host is posted and an existing one put; only an existing host can have an
            // edited chain to store.
            App.getInstance().getHostDBWriter().postItem(host);
        } else {
            App.getInstance().getHostDBWriter().putItem(host);
            if (chain != null) saveChain(host.getIdInDatabase());
        }
        // Returns to the previous screen only after a successful save; validation errors return
        // early and keep the form.
        getParentFragmentManager().popBackStack();
    }
}

/*
 * Wires the connections screens to the terminal: it builds the connections and history fragments
 * with their callbacks, turns history entries and saved hosts into SSH connections, and queues
 * them with the terminal connection manager. Each queue callback moves to the UI thread, shows a
 * toast when the code is not QUEUE_OK and otherwise opens the terminal activity for the
 * connection's id. As the quick-connect listener it puts the quick-connect fragment on the back
 * stack and pops it again once a connection is chosen.
 */
package connections;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.UsedHost;

import history.HistoryCallback;
import history.HistoryFragment;
import history.HistoryUpdateEvent;
import quickconnect.QuickConnectFragment;
import utils.EventBus;
import quickconnect.QuickConnectListener;
import sshconfig.HostSshConfig;
import types.ConnectionType;

/**
 * The connections section of the main screen: the list of open connections, its quick-connect
 * panel and the terminal that a started connection opens in.
 */
public final class ConnectionsSection implements QuickConnectListener, QuickConnectFragment.ConnectionListener {
    private final FragmentActivity activity;
    private final ConnectionActions actions;

    /**
     * Instances are made only by newFragment, which gives the fragment this section's actions and
     * the section itself as quick-connect listener.
     */
    private ConnectionsSection(FragmentActivity activity) {
        this.activity = activity;
        this.actions = new ConnectionActions(activity);
    }

    public static ConnectionsFragment newFragment(FragmentActivity activity) {
        ConnectionsSection section = new ConnectionsSection(activity);
        ConnectionsFragment fragment = new ConnectionsFragment();
        fragment.setConnectionActions(section.actions);
        fragment.setQuickConnectListener(section);
        return fragment;
    }

    /** The history section: a past connection is connected again, saved as a host or deleted. */
    public static HistoryFragment newHistoryFragment(FragmentActivity activity) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setCallback(new HistoryCallback() {
            @Override
            public void onHostClick(UsedHost host, long id) {
                // A tap on a history entry connects exactly as onConnect does; the id is left
                // aside.
                onConnect(host);
            }

            @Override
            public void onConnect(UsedHost host) {
                ActiveConnection connection = fromHistory(host);
                // The toast and the activity start are posted to the UI thread; any code other
                // than QUEUE_OK ends with the toast and no terminal is opened.
                TerminalConnectionManager.enqueueStartTerminalSession(connection, queueError -> activity.runOnUiThread(() -> {
                    if (queueError != TerminalConnectionManager.QUEUE_OK) {
                        Toast.makeText(activity, R.string.quick_connect_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new ConnectionActions(activity).open(connection, connection.getId());
                }));
            }

            @Override
            public void onAddToHost(UsedHost host) {
                new ConnectionActions(activity).addToHost(fromHistory(host));
            }

            @Override
            public void onDeleteHosts(long[] ids, boolean sync) {
                // Ids with no stored entry are skipped, and one update event is posted after the
                // loop even when nothing was deleted.
                for (long id : ids) {
                    UsedHost host = App.getInstance().getHistoryDbAdapter().getItemByLocalId(id);
                    if (host != null) App.getInstance().getHistoryDbAdapter().delete(host);
                }
                EventBus.getDefault().post(new HistoryUpdateEvent());
            }
        });
        return fragment;
    }

    private static ActiveConnection fromHistory(UsedHost host) {
        ActiveConnection connection = new ActiveConnection(host.getHostname());
        ConnectionType type = ConnectionType.getConnectionType(host.getConnectionType());
        SshProperties properties = new SshProperties();
        // A missing port falls back to 22, and the identity carries only the username, with no
        // password or key.
        properties.setPort(host.getPort() != null ? host.getPort() : 22);
        properties.setIdentity(new Identity(host.getUsername(), null, null, false));
        // A type of none becomes ssh, so an entry with no recorded type still connects over SSH.
        connection.setConfig(type == ConnectionType.none ? ConnectionType.ssh : type, properties);
        return connection;
    }

    /**
     * Connects to a saved host and shows its terminal. A host without a port has not been set up
     * yet: the connection flow first asks for its protocol and port.
     */
    public static void connectToHost(FragmentActivity activity, long hostId) {
        HostDBModel host = App.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
        if (host == null) return;
        // Either gap sends the user to the new-connection flow with the host id instead of
        // connecting; a host with an address but a null port goes there.
        if (host.getPort() == null || TextUtils.isEmpty(host.getAddress())) {
            activity.startActivity(new Intent(activity, NewConnectionFlowActivity.class)
                    .putExtra(NewConnectionFlowActivity.EXTRA_HOST_ID, hostId));
            return;
        }
        Connection connection = fromHost(host);
        TerminalConnectionManager.enqueueStartTerminalSession(connection, queueError -> activity.runOnUiThread(() -> {
            if (queueError != TerminalConnectionManager.QUEUE_OK) {
                Toast.makeText(activity, R.string.quick_connect_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            new ConnectionActions(activity).open(connection, connection.getId());
        }));
    }

    /** A connection to a saved host with its login and key, over SSH. */
    public static ActiveConnection fromHost(HostDBModel host) {
        ActiveConnection connection = new ActiveConnection(host.getAddress());
        connection.setHostId(host.getIdInDatabase());
        // Empty title, username and password become null rather than empty strings, and the key id
        // is looked up through HostSshConfig for this host.
        connection.setAlias(TextUtils.isEmpty(host.getTitle()) ? null : host.getTitle());
        SshProperties properties = new SshProperties();
        // The 22 fallback never applies on the connectToHost path, which only gets here with a
        // port set.
        properties.setPort(host.getPort() != null ? host.getPort() : 22);
        properties.setIdentity(new Identity(TextUtils.isEmpty(host.getUsername()) ? null : host.getUsername(),
                TextUtils.isEmpty(host.getPassword()) ? null : host.getPassword(), HostSshConfig.keyId(host), true));
        connection.setConfig(ConnectionType.ssh, properties);
        return connection;
    }

    /** Starts a shell on this device and shows its terminal. */
    public static void startLocalSession(FragmentActivity activity) {
        ActiveConnection connection = new ActiveConnection(
                TermiusApplication.getAppContext().getString(R.string.path_local_sh_hint));
        connection.setAlias(TermiusApplication.getAppContext().getString(R.string.local_terminal));
        connection.setConfig(ConnectionType.local, new SshProperties());
        // Unlike the other queue callbacks here, this one opens the terminal whatever queueError
        // holds.
        TerminalConnectionManager.enqueueStartTerminalSession(connection, queueError -> activity.runOnUiThread(() ->
                new ConnectionActions(activity).open(connection, connection.getId())));
    }

    @Override
    public void open(android.view.View anchor) {
        QuickConnectFragment fragment = new QuickConnectFragment();
        fragment.setListener(this);
        // replace together with addToBackStack lets back, or the popBackStack in
        // onConnectionSelected, return to the previous content.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openNew() {
        open(null);
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        // Pops the quick-connect fragment pushed by open before showing the chosen connection's
        // terminal.
        activity.getSupportFragmentManager().popBackStack();
        actions.open(connection, connection.getId());
    }

    @Override
    public void onSessionStatus(int errorCode, Connection connection) {
        // Only failures are surfaced, as a toast posted to the UI thread; a successful start shows
        // nothing here.
        if (errorCode != TerminalConnectionManager.QUEUE_OK) {
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.quick_connect_failed, Toast.LENGTH_SHORT).show());
        }
    }
}

package connections;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import quickconnect.QuickConnectFragment;
import quickconnect.QuickConnectListener;
import types.ConnectionType;

/**
 * The connections section of the main screen: the list of open connections, its quick-connect
 * panel and the terminal that a started connection opens in.
 */
public final class ConnectionsSection implements QuickConnectListener, QuickConnectFragment.ConnectionListener {
    private final FragmentActivity activity;
    private final ConnectionActions actions;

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

    /** Starts a shell on this device and shows its terminal. */
    public static void startLocalSession(FragmentActivity activity) {
        ActiveConnection connection = new ActiveConnection(
                TermiusApplication.getAppContext().getString(R.string.path_local_sh_hint));
        connection.setAlias(TermiusApplication.getAppContext().getString(R.string.local_terminal));
        connection.setConfig(ConnectionType.local, new SshProperties());
        TerminalConnectionManager.enqueueStartTerminalSession(connection, queueError -> activity.runOnUiThread(() ->
                new ConnectionActions(activity).open(connection, connection.getId())));
    }

    @Override
    public void open(android.view.View anchor) {
        QuickConnectFragment fragment = new QuickConnectFragment();
        fragment.setListener(this);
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
        activity.getSupportFragmentManager().popBackStack();
        actions.open(connection, connection.getId());
    }

    @Override
    public void onSessionStatus(int errorCode, Connection connection) {
        if (errorCode != TerminalConnectionManager.QUEUE_OK) {
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.quick_connect_failed, Toast.LENGTH_SHORT).show());
        }
    }
}

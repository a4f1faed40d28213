/*
 * Turns user actions on a connection into terminal and session-manager calls. connect shows a live
 * session, or clears the stale one and queues a clone of the connection; duplicate queues a clone
 * unconditionally; addToHost copies address, port and login into a new host record and links the
 * connection to it. Several methods cast BaseConnection to Connection, so callers must pass that
 * subtype or get a ClassCastException.
 */
package connections;

import android.app.Activity;
import android.content.Intent;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import terminal.TerminalSession;

/** What the connections list does with a connection. */
public class ConnectionActions {
    private final Activity activity;

    public ConnectionActions(Activity activity) {
        this.activity = activity;
    }

    /** Shows the connection's terminal. */
    public void open(BaseConnection connection, long sessionId) {
        // The session id is narrowed to int for the intent extra, matching the int ids passed to
        // the session manager elsewhere here.
        activity.startActivity(new Intent(activity, TerminalActivity.class)
                .putExtra(TerminalActivity.EXTRA_SESSION_ID, (int) sessionId));
    }

    /** Shows a live session; a closed one is started again in its place. */
    public void connect(BaseConnection connection) {
        TerminalSession session = SessionManager.getInstance().getTerminalSession((int) connection.getId());
        if (session != null && session.isConnected()) {
            open(connection, connection.getId());
            return;
        }
        // Reached when no session exists for the id or it is no longer connected, so any leftover
        // session with that id is disconnected before the clone is queued.
        SessionManager.getInstance().disconnectTerminalSession((int) connection.getId());
        TerminalConnectionManager.enqueueStartTerminalSession(((Connection) connection).cloneConnection());
    }

    /** A second session to the same place, beside the first. */
    public void duplicate(BaseConnection connection) {
        TerminalConnectionManager.enqueueStartTerminalSession(((Connection) connection).cloneConnection());
    }

    /** Saves the connection's address and login as a new host. */
    public void addToHost(BaseConnection baseConnection) {
        Connection connection = (Connection) baseConnection;
        ConnectionRemoteProperties properties = connection.getProperties();
        // Missing properties or identity give a null port and empty username and password instead
        // of failing.
        Identity identity = properties != null ? properties.getIdentity() : null;
        HostDBModel host = new HostDBModel();
        host.setTitle(connection.getAlias() != null ? connection.getAlias() : "");
        host.setAddress(connection.getHost());
        host.setPort(properties != null ? properties.getPort() : null);
        host.setUsername(identity != null ? identity.getUsername() : "");
        host.setPassword(identity != null && identity.getPassword() != null ? identity.getPassword() : "");
        host.setUpdatedAt(System.currentTimeMillis());
        // The id returned by the writer becomes the connection's host id, and the session
        // notification for this connection is then refreshed.
        long hostId = App.getInstance().getHostDBWriter().postItem(host);
        connection.setHostId(hostId);
        SessionManager.getInstance().updateNotification((int) connection.getId());
    }

    /** Closes the sessions of these connections. */
    public void deleteConnections(long[] ids, boolean closeSessions) {
        // With closeSessions false nothing happens; otherwise each id is narrowed to int and its
        // terminal session disconnected.
        if (!closeSessions) {
            return;
        }
        for (long id : ids) {
            SessionManager.getInstance().disconnectTerminalSession((int) id);
        }
    }
}

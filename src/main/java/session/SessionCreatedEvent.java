package session;

import com.server.auditor.ssh.client.models.connections.Connection;

/** Posted on the app's event bus when a terminal session for a connection has been created. */
public final class SessionCreatedEvent {
    public final Connection connection;

    public SessionCreatedEvent(Connection connection) {
        this.connection = connection;
    }
}

package terminal;

import com.server.auditor.ssh.client.models.ActiveConnection;

/** A started connection and its session, which is null until the session exists. */
public final class TerminalConnectionHolder {
    private final ActiveConnection connection;
    private TerminalSession session;

    public TerminalConnectionHolder(ActiveConnection connection) {
        this.connection = connection;
    }

    public ActiveConnection getConnection() {
        return connection;
    }

    public TerminalSession getSession() {
        return session;
    }

    public void setSession(TerminalSession session) {
        this.session = session;
    }
}

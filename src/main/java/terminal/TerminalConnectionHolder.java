package terminal;

import com.server.auditor.ssh.client.models.ActiveConnection;

/** One open terminal connection and its session; the session is null until it is opened. */
public class TerminalConnectionHolder {

    /** A terminal session as the lists see it. */
    public interface Session {
        boolean isConnected();
    }

    private final ActiveConnection connection;
    private Session session;

    public TerminalConnectionHolder(ActiveConnection connection) {
        this.connection = connection;
    }

    public ActiveConnection getConnection() {
        return connection;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}

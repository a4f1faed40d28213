package terminal;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.terminal.transport.common.base.TerminalTransport;

import java.nio.charset.StandardCharsets;

/** One terminal: its connection, the transport that carries it and the screen it shows. */
public final class TerminalSession {
    private final int id;
    private final ActiveConnection connection;
    private final TerminalTransport transport;
    private final TerminalScreen session = new TerminalScreen();
    private final StringBuilder typedLine = new StringBuilder();

    public TerminalSession(int id, ActiveConnection connection, TerminalTransport transport) {
        this.id = id;
        this.connection = connection;
        this.transport = transport;
        transport.setOutputStream(session);
    }

    public int getId() {
        return id;
    }

    public ActiveConnection getConnection() {
        return connection;
    }

    public TerminalTransport getTransport() {
        return transport;
    }

    /** The screen: what the other end printed, and its colour scheme. */
    public TerminalScreen getSession() {
        return session;
    }

    public boolean isConnected() {
        return transport.isConnected();
    }

    /** Sends typed text; each finished line is kept in the connection's command history. */
    public void write(String typed) {
        for (char c : typed.toCharArray()) {
            if (c == '\n' || c == '\r') {
                if (typedLine.length() > 0) connection.getHistoryCommands().add(typedLine.toString());
                typedLine.setLength(0);
            } else {
                typedLine.append(c);
            }
        }
        transport.write(typed.getBytes(StandardCharsets.UTF_8));
    }
}

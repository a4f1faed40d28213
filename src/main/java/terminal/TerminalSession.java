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
    private int cursor;
    private int escape; // 0: none, 1: after ESC, 2: inside an escape sequence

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
            if (escape == 1) {
                escape = (c == '[' || c == 'O') ? 2 : 0;
            } else if (escape == 2) {
                if (c >= 0x40 && c <= 0x7e) {
                    if (c == 'D' && cursor > 0) cursor--;
                    else if (c == 'C' && cursor < typedLine.length()) cursor++;
                    escape = 0;
                }
            } else if (c == '\n' || c == '\r') {
                if (typedLine.length() > 0) connection.getHistoryCommands().add(typedLine.toString());
                typedLine.setLength(0);
                cursor = 0;
            } else if (c == 0x1b) {
                escape = 1;
            } else if (c == 0x7f || c == '\b') {
                if (cursor > 0) typedLine.deleteCharAt(--cursor);
            } else if (c >= 0x20) {
                typedLine.insert(cursor++, c);
            }
        }
        transport.write(typed.getBytes(StandardCharsets.UTF_8));
    }
}

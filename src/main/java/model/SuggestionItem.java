package model;

import com.server.auditor.ssh.client.models.connections.Connection;

/** A quick-connect suggestion: text to complete the query with, or a connection to start. */
public final class SuggestionItem {
    private final CharSequence text;
    private final Connection connection;

    public SuggestionItem(CharSequence text, Connection connection) {
        this.text = text;
        this.connection = connection;
    }

    public CharSequence getText() {
        return text;
    }

    public Connection getConnection() {
        return connection;
    }
}

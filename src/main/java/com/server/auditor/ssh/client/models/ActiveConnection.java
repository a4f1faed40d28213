package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.ArrayList;
import java.util.List;

/** A connection that a terminal session runs, with the commands typed in it. */
public class ActiveConnection extends Connection {
    private final List<String> historyCommands = new ArrayList<>();

    public ActiveConnection(String host) {
        super(host);
    }

    public ActiveConnection(Connection other) {
        super(other);
    }

    public List<String> getHistoryCommands() {
        return historyCommands;
    }
}

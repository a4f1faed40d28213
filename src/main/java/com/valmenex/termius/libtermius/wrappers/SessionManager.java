package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.ActiveConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import terminal.TerminalConnectionHolder;

/**
 * The process's open terminal connections, by connection id. Host rows read it to show whether a
 * saved host has live sessions.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final Map<Integer, TerminalConnectionHolder> holders = new LinkedHashMap<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** The connections that are open now, in the order they were opened. */
    public synchronized List<ActiveConnection> getActiveTerminalConnection() {
        List<ActiveConnection> connections = new ArrayList<>();
        for (TerminalConnectionHolder holder : holders.values()) {
            connections.add(holder.getConnection());
        }
        return connections;
    }

    /** Null when no connection has this id. */
    public synchronized TerminalConnectionHolder getTerminalConnectionHolder(int connectionId) {
        return holders.get(connectionId);
    }

    public synchronized void addTerminalConnectionHolder(int connectionId, TerminalConnectionHolder holder) {
        holders.put(connectionId, holder);
    }

    public synchronized void removeTerminalConnectionHolder(int connectionId) {
        holders.remove(connectionId);
    }
}

package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.ActiveConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import events.ConnectionsUpdatedEvent;
import terminal.TerminalConnectionHolder;
import terminal.TerminalSession;
import utils.EventBus;

/**
 * The process's open terminal connections, by connection id (which is also the session id). Host
 * rows and the connections list read it; closing a session removes its connection.
 */
public final class SessionManager {

    /** Posted when the sessions are available to readers, e.g. after the app starts. */
    public static final class OnSessionStorageServiceConnectedEvent {
    }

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

    public void addTerminalConnectionHolder(int connectionId, TerminalConnectionHolder holder) {
        synchronized (this) {
            holders.put(connectionId, holder);
        }
        EventBus.getDefault().post(new ConnectionsUpdatedEvent());
    }

    public void removeTerminalConnectionHolder(int connectionId) {
        synchronized (this) {
            holders.remove(connectionId);
        }
        EventBus.getDefault().post(new ConnectionsUpdatedEvent());
    }

    /** The ids of the connections that have a terminal session. */
    public synchronized List<Integer> getTerminalSessionIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, TerminalConnectionHolder> entry : holders.entrySet()) {
            if (entry.getValue().getSession() != null) ids.add(entry.getKey());
        }
        return ids;
    }

    public synchronized TerminalSession getTerminalSession(int sessionId) {
        TerminalConnectionHolder holder = holders.get(sessionId);
        return holder != null ? holder.getSession() : null;
    }

    public synchronized ActiveConnection getActiveConnection(long sessionId) {
        TerminalConnectionHolder holder = holders.get((int) sessionId);
        return holder != null ? holder.getConnection() : null;
    }

    /** Closes the session and drops its connection from the open ones. */
    public void disconnectTerminalSession(int sessionId) {
        TerminalSession session = getTerminalSession(sessionId);
        removeTerminalConnectionHolder(sessionId);
        if (session != null) {
            session.getTransport().disconnect();
        }
    }

    public void disconnectAllTerminalSessions() {
        for (int id : new ArrayList<>(getTerminalSessionIds())) {
            disconnectTerminalSession(id);
        }
    }

    /** A session's title or state changed: the lists showing it are refreshed. */
    public void updateNotification(int sessionId) {
        EventBus.getDefault().post(new ConnectionsUpdatedEvent());
    }
}

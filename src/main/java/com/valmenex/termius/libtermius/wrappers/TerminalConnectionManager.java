package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.terminal.transport.ssh.SshSessionTransport;
import com.valmenex.terminal.transport.telnet.TelnetSessionTransport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import queue.QueueCallback;
import session.SessionCreatedEvent;
import sessions.local.LocalSessionCreator;
import terminal.TerminalConnectionHolder;
import terminal.TerminalSession;
import types.ConnectionType;
import utils.EventBus;

/**
 * Starts terminal sessions one after another from a queue: each connection gets a session id,
 * its transport and a session in the SessionManager, then logs in. A session reached over the
 * network is written to the connection history once it is connected.
 */
public final class TerminalConnectionManager {
    public static final int QUEUE_OK = 0;
    public static final int QUEUE_UNSUPPORTED_TYPE = 1;

    private static final AtomicInteger nextSessionId = new AtomicInteger(1);
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    private TerminalConnectionManager() {
    }

    public static void enqueueStartTerminalSession(Connection connection) {
        enqueueStartTerminalSession(connection, null);
    }

    public static void enqueueStartTerminalSession(Connection connection, QueueCallback callback) {
        TerminalSessionQueueItem item = new TerminalSessionQueueItem(
                nextSessionId.getAndIncrement(), connection.getHostId(), connection, callback);
        queue.execute(() -> start(item));
    }

    private static void start(TerminalSessionQueueItem item) {
        int sessionId = (int) item.getId();
        Connection source = item.getConnection();
        ActiveConnection connection = source instanceof ActiveConnection
                ? (ActiveConnection) source : new ActiveConnection(source);
        connection.setId(sessionId);
        connection.setHostId(item.getHostId());

        ConnectionLogger logger = new ConnectionLogger();
        ConnectionFlowPrompter prompter = new ConnectionFlowPrompter(sessionId, connection.getTitle(), logger);
        TerminalTransport transport;
        ConnectionType type = connection.getType();
        if (type == ConnectionType.ssh || type == ConnectionType.mosh) {
            transport = new SshSessionTransport(connection, prompter, logger);
        } else if (type == ConnectionType.telnet) {
            transport = new TelnetSessionTransport(connection, logger);
        } else if (type == ConnectionType.local) {
            transport = new LocalSessionCreator(connection.getHost()).create();
        } else {
            if (item.getCallback() != null) item.getCallback().onResult(QUEUE_UNSUPPORTED_TYPE);
            return;
        }

        TerminalSession session = new TerminalSession(sessionId, connection, transport);
        TerminalConnectionHolder holder = new TerminalConnectionHolder(connection);
        holder.setSession(session);
        transport.addListener(new TerminalTransport.Listener() {
            @Override
            public void onConnected() {
                if (type != ConnectionType.local) addToHistory(connection);
                prompter.onConnected();
                SessionManager.getInstance().updateNotification(sessionId);
            }

            @Override
            public void onDisconnected() {
                SessionManager.getInstance().updateNotification(sessionId);
            }

            @Override
            public void onError(String message) {
                prompter.onFailed(message);
            }
        });
        SessionManager.getInstance().addTerminalConnectionHolder(sessionId, holder);
        EventBus.getDefault().post(new SessionCreatedEvent(connection));
        if (item.getCallback() != null) item.getCallback().onResult(QUEUE_OK);
        transport.connect();
    }

    private static void addToHistory(ActiveConnection connection) {
        ConnectionRemoteProperties properties = connection.getProperties();
        Identity identity = properties != null ? properties.getIdentity() : null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        App.getInstance().getHistoryDbAdapter().add(new UsedHost(
                format.format(new Date()),
                connection.getHost(),
                properties != null ? properties.getPort() : null,
                identity != null ? identity.getUsername() : null,
                connection.getType().name()));
    }
}

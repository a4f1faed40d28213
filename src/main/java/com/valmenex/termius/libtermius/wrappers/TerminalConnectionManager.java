/*
 * Each enqueue takes the next session id and hands the start to one background thread, so starts
 * run one at a time in enqueue order. start picks a transport by connection type, registers the
 * holder with SessionManager, reports to the callback, then connects. The transport listener
 * drives the prompter's outcome and refreshes the session lists. Once connected, network sessions
 * are written to history, and the saved host's startup snippet is typed in or its variables
 * reported.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.text.TextUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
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
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.scripts.SnippetScriptParser;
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
 * network is written to the connection history once it is connected; a saved host's startup
 * snippet then runs in it.
 */
public final class TerminalConnectionManager {
    public static final int QUEUE_OK = 0;
    public static final int QUEUE_UNSUPPORTED_TYPE = 1;

    /**
     * Ids start at 1 and only increase. Each id serves as the connection id, the session id and
     * the prompter's key.
     */
    private static final AtomicInteger nextSessionId = new AtomicInteger(1);
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    private TerminalConnectionManager() {
    }

    public static void enqueueStartTerminalSession(Connection connection) {
        enqueueStartTerminalSession(connection, null);
    }

    public static void enqueueStartTerminalSession(Connection connection, QueueCallback callback) {
        // The id is taken when enqueuing, not when the work runs, so ids follow the order of
        // calls.
        TerminalSessionQueueItem item = new TerminalSessionQueueItem(
                nextSessionId.getAndIncrement(), connection.getHostId(), connection, callback);
        queue.execute(() -> start(item));
    }

    private static void start(TerminalSessionQueueItem item) {
        int sessionId = (int) item.getId();
        Connection source = item.getConnection();
        // An ActiveConnection is used as is, so its own id and host id are overwritten here; any
        // other Connection is wrapped.
        ActiveConnection connection = source instanceof ActiveConnection
                ? (ActiveConnection) source : new ActiveConnection(source);
        connection.setId(sessionId);
        connection.setHostId(item.getHostId());

        ConnectionLogger logger = new ConnectionLogger();
        // Built before the transport and registered by session id, so a flow screen can find it
        // from the start. Only the SSH and mosh transports are given it.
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
            // For any other type, no session is registered and nothing connects.
            if (item.getCallback() != null) item.getCallback().onResult(QUEUE_UNSUPPORTED_TYPE);
            return;
        }

        TerminalSession session = new TerminalSession(sessionId, connection, transport);
        TerminalConnectionHolder holder = new TerminalConnectionHolder(connection);
        holder.setSession(session);
        transport.addListener(new TerminalTransport.Listener() {
            @Override
            public void onConnected() {
                // Local sessions are not written to history.
                if (type != ConnectionType.local) addToHistory(connection);
                String snippetError = runStartupSnippet(connection, session);
                // A snippet error is reported instead of connected, so the flow screen shows it
                // and the prompter stays registered.
                if (snippetError != null) prompter.onSnippetError(snippetError);
                else prompter.onConnected();
                SessionManager.getInstance().updateNotification(sessionId);
            }

            @Override
            public void onDisconnected() {
                SessionManager.getInstance().updateNotification(sessionId);
            }

            @Override
            public void onError(String message) {
                // Errors go only to the prompter; the holder stays in SessionManager.
                prompter.onFailed(message);
            }
        });
        // Registered before connecting, so the session shows in the lists while it logs in.
        SessionManager.getInstance().addTerminalConnectionHolder(sessionId, holder);
        EventBus.getDefault().post(new SessionCreatedEvent(connection));
        // QUEUE_OK is sent before connect, so it means the session was created, not that login
        // succeeded.
        if (item.getCallback() != null) item.getCallback().onResult(QUEUE_OK);
        transport.connect();
    }

    /**
     * Types the saved host's startup snippet into its new session. A snippet with variables cannot
     * run unasked: the reason is returned instead.
     */
    private static String runStartupSnippet(ActiveConnection connection, TerminalSession session) {
        App app = App.getInstance();
        // Each lookup yields null when its id is missing. A null at any step means there is no
        // snippet, and no error is returned.
        HostDBModel host = connection.getHostId() != null ? app.getHostDBAdapter().getItemByLocalId(connection.getHostId()) : null;
        SshRemoteConfigDBModel config = host != null && host.getSshConfigId() != null
                ? app.getSshConfigDBAdapter().getItemByLocalId(host.getSshConfigId()) : null;
        SnippetDBModel snippet = config != null && config.getStartupSnippetId() != null
                ? app.getSnippetDBAdapter().getItemByLocalId(config.getStartupSnippetId()) : null;
        if (snippet == null) return null;
        // A script with no variables is written with a trailing newline so the session runs it as
        // a command.
        Set<String> variables = SnippetScriptParser.variableNames(
                SnippetScriptParser.FACTORY.parse(SnippetScriptParser.buildScriptStructure(snippet.getScript())));
        if (variables.isEmpty()) {
            session.write(snippet.getScript() + "\n");
            return null;
        }
        // The message names the snippet and its variables joined by ", ".
        return TermiusApplication.getAppContext().getString(R.string.connection_flow_snippet_variables_error,
                snippet.getTitle(), TextUtils.join(", ", variables));
    }

    private static void addToHistory(ActiveConnection connection) {
        ConnectionRemoteProperties properties = connection.getProperties();
        Identity identity = properties != null ? properties.getIdentity() : null;
        // A new formatter on each call, set to UTC so the literal Z in the pattern is correct.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Port and username are null when the connection has no properties or no identity.
        App.getInstance().getHistoryDbAdapter().add(new UsedHost(
                format.format(new Date()),
                connection.getHost(),
                properties != null ? properties.getPort() : null,
                identity != null ? identity.getUsername() : null,
                connection.getType().name()));
    }
}

/*
 * Runs a telnet session on a two-thread pool. connect's task opens the socket with the xterm
 * terminal type, marks the transport connected and queues the read loop. The loop copies incoming
 * bytes into the output stream until the stream ends, then disconnects. Writes go to the same
 * pool, so while the loop holds one thread they run on the other. The connected flag guards write
 * and disconnect, so that disconnect notifies once per connection.
 */
package com.valmenex.terminal.transport.telnet;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import session.OsType;
import session.TerminalSessionType;
import session.TransportType;

/**
 * A terminal over a telnet connection (commons-net's client); connecting, reading and writing run
 * on the transport's own threads. Telnet has no login of its own: the remote side asks in the
 * terminal.
 */
public final class TelnetSessionTransport extends TerminalTransport {
    private static final int CONNECT_TIMEOUT_MILLIS = 15_000;
    private static final int DEFAULT_PORT = 23;

    private final Connection connection;
    private final ConnectionLogger logger;
    /**
     * Two threads: one stays in the read loop for the whole connection, and the other carries
     * connect and the writes.
     */
    private final ExecutorService io = Executors.newFixedThreadPool(2);
    private final TelnetClient client = new TelnetClient("xterm");
    private OutputStream outputStream;
    private volatile boolean connected;

    public TelnetSessionTransport(Connection connection, ConnectionLogger logger) {
        super(TransportType.Telnet);
        this.connection = connection;
        this.logger = logger;
    }

    @Override
    public void connect() {
        io.execute(() -> {
            ConnectionRemoteProperties properties = connection.getTelnetProperties();
            // Missing telnet properties, or a port of 0 or below, fall back to 23.
            int port = properties != null && properties.getPort() > 0 ? properties.getPort() : DEFAULT_PORT;
            logger.log("Connecting to " + connection.getHost() + " port " + port + " over telnet");
            try {
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                client.connect(connection.getHost(), port);
                // Set before the loop is queued, so that writes are not dropped and the loop's
                // closing disconnect passes its guard.
                connected = true;
                logger.log("Connected");
                io.execute(this::read);
                notifyOnConnected();
            } catch (IOException e) {
                // A failed connect leaves connected false, so listeners get only the error, with
                // no disconnected notice.
                notifyOnError(e.getMessage());
            }
        });
    }

    /** Copies what the other end sends to the terminal until the connection ends. */
    private void read() {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = client.getInputStream();
            int count;
            // read returns -1 once the other end closes. Bytes that arrive before the output
            // stream is set are dropped, and each chunk is flushed so the terminal shows it at
            // once.
            while ((count = in.read(buffer)) >= 0) {
                if (outputStream != null) {
                    outputStream.write(buffer, 0, count);
                    outputStream.flush();
                }
            }
        } catch (IOException ignored) {
            // The connection was closed.
        }
        // Reached both at end of stream and after a read error.
        disconnect();
    }

    @Override
    public void disconnect() {
        // Does nothing unless connected, so a second call, from the user or from the read loop,
        // sends no second notice.
        if (!connected) return;
        connected = false;
        try {
            client.disconnect();
        } catch (IOException ignored) {
            // Already closed.
        }
        notifyOnDisconnected();
    }

    @Override
    public void dispose() {
        io.shutdownNow();
    }

    @Override
    public List<String> getHistoryCommands() {
        return new ArrayList<>();
    }

    @Override
    public ConnectionLogger getLogger() {
        return logger;
    }

    @Override
    public OsType getOSType() {
        return OsType.Unknown;
    }

    @Override
    public boolean isConnected() {
        return connected && client.isConnected();
    }

    @Override
    public void onTerminalSessionTypeUpdate(TerminalSessionType sessionType) {
    }

    @Override
    public boolean resizeImpl(int columns, int rows, int pixelWidth, int pixelHeight) {
        // No window size is sent over telnet here; false tells the caller the size was not
        // applied.
        return false;
    }

    @Override
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(byte[] bytes) {
        io.execute(() -> {
            // Bytes written while not connected are dropped.
            if (!connected) return;
            try {
                OutputStream out = client.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                notifyOnError(e.getMessage());
            }
        });
    }
}

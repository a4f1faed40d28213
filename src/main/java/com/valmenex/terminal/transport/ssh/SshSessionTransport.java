/*
 * Runs an SSH shell session on a single-thread executor. connect builds an SshClient from the
 * connection's SSH properties and identity, adds a password and any stored key, then connects. It
 * opens an xterm shell that writes into the output stream and then tells the listeners. write
 * queues on the same thread after any pending connect and drops bytes while no shell is open. The
 * output stream is read once, when the shell opens, so it has to be set before then. dispose stops
 * the executor.
 */
package com.valmenex.terminal.transport.ssh;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import session.OsType;
import session.TerminalSessionType;
import session.TransportType;

/** A terminal over an SSH shell channel; logging in and writing run on its own thread. */
public final class SshSessionTransport extends TerminalTransport {
    private static final int CONNECT_TIMEOUT_MILLIS = 15_000;

    private final Connection connection;
    private final SshClient.Prompter prompter;
    private final ConnectionLogger logger;
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private OutputStream outputStream;
    /**
     * volatile because the executor thread sets these fields while other threads, through
     * isConnected, resizeImpl and disconnect, read them.
     */
    private volatile SshClient client;
    private volatile SshClient.Shell shell;
    /**
     * The last size asked for, 80×24 until a resize. It is kept even while no shell exists, so
     * that the shell opens at it.
     */
    private volatile int columns = 80;
    private volatile int rows = 24;

    public SshSessionTransport(Connection connection, SshClient.Prompter prompter, ConnectionLogger logger) {
        super(TransportType.Ssh);
        this.connection = connection;
        this.prompter = prompter;
        this.logger = logger;
    }

    @Override
    public void connect() {
        io.execute(() -> {
            ConnectionRemoteProperties properties = connection.getSshProperties();
            Identity identity = properties.getIdentity();
            // Without an identity username, the user.name system property is used, and root when
            // that property is unset.
            String user = identity != null && identity.getUsername() != null
                    ? identity.getUsername() : System.getProperty("user.name", "root");
            logger.log("Connecting to " + connection.getHost() + " port " + properties.getPort() + " as " + user);
            try {
                SshClient sshClient = new SshClient(connection.getHost(), properties.getPort(), user, prompter);
                // The identity's password is set even when a key follows.
                if (identity != null) sshClient.setPassword(identity.getPassword());
                // The key is looked up by its local id; without an identity, without a key id, or
                // with an id that has no row, no key is added.
                SshKeyDBModel key = identity != null && identity.getSshKeyId() != null
                        ? App.getInstance().getSshKeyDBAdapter().getItemByLocalId(identity.getSshKeyId()) : null;
                // A key with a biometric alias keeps its private half in the Android keystore. The
                // signature is initialised with that keystore key and handed to the client. Only
                // the public blob, the second space-separated field of the OpenSSH public key
                // line, is decoded from Base64.
                if (key != null && key.getBiometricAlias() != null) {
                    logger.log("Using biometric key " + key.getLabel());
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    Signature signature = Signature.getInstance("SHA256withECDSA");
                    signature.initSign((PrivateKey) keyStore.getKey(key.getBiometricAlias(), null));
                    sshClient.addKeystoreKey(key.getLabel(), Base64.getDecoder().decode(key.getPublicKey().split(" ")[1]), signature);
                } else if (key != null) {
                    logger.log("Using key " + key.getLabel());
                    // The stored private key goes in as UTF-8 text. A missing public key is passed
                    // as null, and an empty passphrase counts as none.
                    sshClient.addKey(key.getLabel(), key.getPrivateKey().getBytes(StandardCharsets.UTF_8),
                            key.getPublicKey() != null ? key.getPublicKey().getBytes(StandardCharsets.UTF_8) : null,
                            key.getPassphrase() == null || key.getPassphrase().isEmpty() ? null : key.getPassphrase());
                }
                // Stored before the handshake, so a disconnect from another thread during connect
                // reaches this client.
                client = sshClient;
                sshClient.connect(CONNECT_TIMEOUT_MILLIS);
                // The size is read once for openShell. If resizeImpl changes it meanwhile, the
                // check below sends the newest size. Example: the shell opens at 80×24 and a
                // resize to 120×40 lands before shell is set, so the shell is then resized to
                // 120×40.
                int openedColumns = columns;
                int openedRows = rows;
                SshClient.Shell opened = sshClient.openShell("xterm", openedColumns, openedRows, outputStream);
                shell = opened;
                if (columns != openedColumns || rows != openedRows) opened.resize(columns, rows);
                logger.log("Connected");
                notifyOnConnected();
            } catch (IOException | GeneralSecurityException e) {
                // The base class logs the message and tells the listeners. An error before the
                // client is stored, such as a keystore failure, gives only this error notice;
                // later errors also bring an onDisconnected through disconnect.
                notifyOnError(e.getMessage());
                disconnect();
            }
        });
    }

    @Override
    public void disconnect() {
        // The fields are cleared first, so a later call finds no client and neither disconnects
        // nor notifies again.
        SshClient sshClient = client;
        client = null;
        shell = null;
        if (sshClient != null) {
            sshClient.disconnect();
            notifyOnDisconnected();
        }
    }

    @Override
    public void dispose() {
        // shutdownNow interrupts the running task and drops queued connects and writes; it does
        // not disconnect the client.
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
        // Read once into a local, so the null check and isOpen test the same shell.
        SshClient.Shell current = shell;
        return current != null && current.isOpen();
    }

    @Override
    public void onTerminalSessionTypeUpdate(TerminalSessionType sessionType) {
    }

    @Override
    public boolean resizeImpl(int columns, int rows, int pixelWidth, int pixelHeight) {
        // Stored first so that a shell still opening picks up the size. false tells the caller
        // that nothing was sent yet.
        this.columns = columns;
        this.rows = rows;
        SshClient.Shell current = shell;
        if (current == null) return false;
        current.resize(columns, rows);
        return true;
    }

    @Override
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(byte[] bytes) {
        io.execute(() -> {
            // A write with no shell is dropped silently; a write error is reported but does not
            // disconnect.
            SshClient.Shell current = shell;
            if (current == null) return;
            try {
                current.write(bytes);
            } catch (IOException e) {
                notifyOnError(e.getMessage());
            }
        });
    }
}

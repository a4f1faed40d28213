package com.valmenex.terminal.transport.common.base;

import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import session.OsType;
import session.TerminalSessionType;
import session.TransportType;

/** The byte pipe under a terminal session (SSH, local shell, serial line...). */
public abstract class TerminalTransport {

    /** Told about the pipe's state; called on the transport's threads. */
    public interface Listener {
        void onConnected();

        void onDisconnected();

        void onError(String message);
    }

    private final TransportType transportType;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    protected TerminalTransport(TransportType transportType) {
        this.transportType = transportType;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract void dispose();

    public abstract List<String> getHistoryCommands();

    public abstract ConnectionLogger getLogger();

    public abstract OsType getOSType();

    public abstract boolean isConnected();

    public abstract void onTerminalSessionTypeUpdate(TerminalSessionType sessionType);

    public abstract boolean resizeImpl(int columns, int rows, int pixelWidth, int pixelHeight);

    /** Where the bytes from the other end are written. */
    public abstract void setOutputStream(OutputStream outputStream);

    /** Sends typed bytes to the other end. */
    public abstract void write(byte[] bytes);

    protected void notifyOnConnected() {
        for (Listener listener : listeners) listener.onConnected();
    }

    protected void notifyOnDisconnected() {
        for (Listener listener : listeners) listener.onDisconnected();
    }

    protected void notifyOnError(String message) {
        getLogger().log(message);
        for (Listener listener : listeners) listener.onError(message);
    }

    /** The session's metadata (OS type, history) may have changed. */
    protected void notifyOnMetadata() {
    }
}

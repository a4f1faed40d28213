/*
 * Runs a local interactive shell. connect() does its work on a pool thread: it makes a named pipe
 * in the cache directory, starts the shell reading from it with errors merged into its output,
 * opens the pipe's write end as input, runs the initializer, starts the output pump and reports
 * connected. Typed bytes go to input in call order on a single-thread executor, and the pump
 * copies the shell's output into the stream given to setOutputStream, which must be set before the
 * shell prints.
 */
package transport;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import session.OsType;
import session.SessionType;
import session.TerminalSessionType;
import session.TransportType;

/**
 * A shell on this device. Its input is a named pipe, so the initializer and the typed text reach
 * it through a FileOutputStream; its output and errors go to the session's screen.
 */
public final class LocalTransport extends TerminalTransport {
    private static final String[] DEFAULT_SHELLS = {"/system/bin/sh", "/bin/sh"};

    private final String path;
    private final String[] arguments;
    private final List<String> environment;
    private final ShellInitializer initializer;
    private final ConnectionLogger logger = new ConnectionLogger();
    /**
     * Runs connect, the pipe's blocking open and the output pump, so several tasks may block at
     * once.
     */
    private final ExecutorService io = Executors.newCachedThreadPool();
    /**
     * One thread keeps typed chunks in call order.
     */
    private final ExecutorService typing = Executors.newSingleThreadExecutor();
    private OutputStream outputStream;
    private volatile Process process;
    private volatile FileOutputStream input;

    public LocalTransport(SessionType sessionType, String path, String[] arguments, List<String> environment,
                          ShellInitializer initializer) {
        super(TransportType.Local);
        this.path = path;
        this.arguments = arguments;
        this.environment = environment;
        this.initializer = initializer;
    }

    private String shellPath() {
        // Falls back to the first executable default; if none is, /system/bin/sh is returned
        // anyway and starting it fails in connect.
        if (path != null && new File(path).canExecute()) return path;
        for (String shell : DEFAULT_SHELLS) {
            if (new File(shell).canExecute()) return shell;
        }
        return DEFAULT_SHELLS[0];
    }

    @Override
    public void connect() {
        io.execute(() -> {
            try {
                File fifo = File.createTempFile("local-shell", ".in", TermiusApplication.getAppContext().getCacheDir());
                // Only a unique path is wanted: the file is removed so mkfifo can make the pipe
                // there, and a nonzero exit reports an error.
                fifo.delete();
                if (new ProcessBuilder("mkfifo", fifo.getAbsolutePath()).start().waitFor() != 0) {
                    throw new IOException("Cannot create the shell's input pipe");
                }
                List<String> command = new ArrayList<>();
                command.add(shellPath());
                command.add("-i");
                for (String argument : arguments) {
                    if (!argument.isEmpty()) command.add(argument);
                }
                ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(fifo);
                for (String variable : environment) {
                    int eq = variable.indexOf('=');
                    // An entry without '=', or starting with it, is skipped; "A=b=c" sets A to
                    // "b=c".
                    if (eq > 0) builder.environment().put(variable.substring(0, eq), variable.substring(eq + 1));
                }
                // Opening a named pipe waits for its other end: the writer opens while the shell starts.
                Future<FileOutputStream> writer = io.submit(() -> new FileOutputStream(fifo));
                process = builder.start();
                // Returns once the shell has opened the pipe for reading.
                input = writer.get();
                // Removing the pipe's name leaves both open ends working.
                fifo.delete();
                initializer.initialize(input);
                io.execute(this::pumpOutput);
                notifyOnConnected();
            } catch (Exception e) {
                notifyOnError(String.valueOf(e.getMessage()));
            }
        });
    }

    private void pumpOutput() {
        byte[] buffer = new byte[4096];
        // Read once, since disconnect may null the field meanwhile.
        Process current = process;
        if (current == null) {
            notifyOnDisconnected();
            return;
        }
        try (InputStream in = current.getInputStream()) {
            int n;
            // read gives -1 at end of stream; each chunk is flushed so the screen updates at once.
            while ((n = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
                outputStream.flush();
            }
        } catch (IOException ignored) {
            // the shell ended
        }
        notifyOnDisconnected();
    }

    @Override
    public void disconnect() {
        Process current = process;
        // Nulled before destroy so isConnected turns false at once.
        process = null;
        if (current != null) current.destroy();
        try {
            if (input != null) input.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public void dispose() {
        // Interrupts running tasks and drops queued typing.
        io.shutdownNow();
        typing.shutdownNow();
    }

    @Override
    public List<String> getHistoryCommands() {
        // A new empty list each call; no history is kept for a local shell.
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
        Process current = process;
        return current != null && current.isAlive();
    }

    @Override
    public void onTerminalSessionTypeUpdate(TerminalSessionType sessionType) {
    }

    @Override
    public boolean resizeImpl(int columns, int rows, int pixelWidth, int pixelHeight) {
        return false;
    }

    @Override
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(byte[] bytes) {
        typing.execute(() -> {
            try {
                // Bytes written before connect has opened the pipe are dropped.
                if (input != null) {
                    input.write(bytes);
                    input.flush();
                }
            } catch (IOException e) {
                notifyOnError(e.getMessage());
            }
        });
    }
}

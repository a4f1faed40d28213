/*
 * Creates a local terminal transport for a shell path, with an empty environment list and a single
 * empty-string argument. An InitScriptWriter is handed to the transport. It writes a script that
 * changes to a private directory and clears the screen only when the path is null or equals the
 * app's local-shell hint string. For any other path the writer is marked as already written before
 * the transport gets it, so it writes nothing.
 */
package sessions.local;

import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.ssh.creators.common.base.Creator;

import session.SessionType;

import transport.LocalTransport;
import transport.ShellInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class LocalSessionCreator implements Creator<TerminalTransport> {

    /**
     * May be null; a null path is treated like the default local shell, so the init script runs.
     */
    private String path;

    public LocalSessionCreator(String path) {
        this.path = path;
    }

    @Override
    public TerminalTransport create() {
        ArrayList<String> environment = new ArrayList<>();
        boolean isNotLocalShell = isNotLocalShell(path);

        InitScriptWriter initScriptWriter = new InitScriptWriter();
        initScriptWriter.setWritten(isNotLocalShell);

        return new LocalTransport(SessionType.Local, path, new String[]{""}, environment, initScriptWriter);
    }

    private boolean isNotLocalShell(String path) {
        // The comparison is against a localized resource string, so it depends on the app context
        // being available.
        return path != null && !path.equals(TermiusApplication.getTermiusAppContext().getString(R.string.path_local_sh_hint));
    }

    private static class InitScriptWriter implements ShellInitializer {
        /**
         * Set only by setWritten before the transport is built; initialize reads it but never
         * changes it.
         */
        private boolean written = false;

        @Override
        public void initialize(FileOutputStream out) {
            // The script moves into the app's private files directory, made here when missing, and
            // clears the screen before the user sees the shell.
            if (!written) {
                String privateDir = TermiusApplication.getTermiusAppContext().getFilesDir().getAbsolutePath() + "/private";
                new File(privateDir).mkdirs();
                // Each line is executed as shell input: the first changes to the directory created
                // above and the second clears the screen.
                String script = String.format("cd %s\n clear\n", privateDir);
                try {
                    out.write(script.getBytes());
                    out.flush();
                } catch (IOException e) {
                    // Write errors are ignored.
                }
            }
        }

        private void setWritten(boolean written) {
            this.written = written;
        }
    }
}

/*
 * Has no screen of its own: onCreate reads the intent's extras, starts the work and finishes at
 * once. A non-empty session list takes precedence, and the script is written straight into those
 * sessions. Otherwise saved hosts are matched and each is handed to runOnHost. runOnHost queues a
 * connection and writes the script from a transport callback. That callback can run after this
 * activity is gone, so it only uses the application context.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import java.util.ArrayList;
import java.util.List;

import connections.ConnectionsSection;
import terminal.TerminalSession;

/**
 * Runs a snippet: its script is typed into each chosen session, then the terminal shows the
 * first of them. Chosen saved hosts (or all of them) are connected to first, each in a new
 * session that gets the script once connected; the terminal shows the first host's session.
 */
public class SnippetProcessingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnippetItem item = getIntent().getParcelableExtra("snippet_processing_snippet_item");
        ArrayList<Integer> sessionIds = getIntent().getIntegerArrayListExtra("snippet_processing_session_ids_list");
        ArrayList<Integer> hostIds = getIntent().getIntegerArrayListExtra("snippet_processing_host_ids_list");
        // The flag read from snippet_processing_add_extension makes every saved host not deleted a
        // target, whatever the host id list holds.
        boolean allHosts = getIntent().getBooleanExtra("snippet_processing_add_extension", false);
        // A trailing newline is added so the script is submitted as typed: "uptime" becomes
        // "uptime\n", while "uptime\n" stays as it is; the result is null when there is no item.
        String script = item == null ? null : item.getScript().endsWith("\n") ? item.getScript() : item.getScript() + "\n";
        // Hosts are used only when the session list is absent or empty.
        if (item != null && sessionIds != null && !sessionIds.isEmpty()) {
            for (int sessionId : sessionIds) {
                TerminalSession session = SessionManager.getInstance().getTerminalSession(sessionId);
                // Missing or disconnected sessions are skipped, yet the terminal is still opened
                // on the first id in the list.
                if (session != null && session.isConnected()) {
                    session.write(script);
                }
            }
            startActivity(new Intent(this, TerminalActivity.class)
                    .putExtra(TerminalActivity.EXTRA_SESSION_ID, sessionIds.get(0)));
        } else if (item != null && (allHosts || hostIds != null)) {
            // Host ids from the intent are compared with each host's database id cast to int.
            List<HostDBModel> hosts = App.getInstance().getHostDBAdapter().getItemListWhichNotDeleted();
            boolean first = true;
            for (HostDBModel host : hosts) {
                // When allHosts is false, the branch condition guarantees hostIds is non-null
                // here.
                if (allHosts || hostIds.contains((int) host.getIdInDatabase())) {
                    // first is true only for the first matching host, so at most one terminal
                    // screen is opened.
                    runOnHost(getApplicationContext(), host, script, first);
                    first = false;
                }
            }
        }
        // Runs on every path; the queued connections carry on without this activity.
        finish();
    }

    private static void runOnHost(Context context, HostDBModel host, String script, boolean show) {
        ActiveConnection connection = ConnectionsSection.fromHost(host);
        TerminalConnectionManager.enqueueStartTerminalSession(connection, result -> {
            // Any result other than QUEUE_OK ends silently, with no session and no script.
            if (result != TerminalConnectionManager.QUEUE_OK) return;
            // The session is looked up by the connection's id cast to int.
            int sessionId = (int) connection.getId();
            TerminalSession session = SessionManager.getInstance().getTerminalSession(sessionId);
            // The script is written on connect, because the new session is not connected yet at
            // this point; disconnects and errors do nothing.
            session.getTransport().addListener(new TerminalTransport.Listener() {
                @Override
                public void onConnected() {
                    session.write(script);
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onError(String message) {
                }
            });
            if (show) {
                // The application context is not an activity, so NEW_TASK is needed to start the
                // terminal.
                context.startActivity(new Intent(context, TerminalActivity.class)
                        .putExtra(TerminalActivity.EXTRA_SESSION_ID, sessionId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}

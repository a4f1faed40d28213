package com.server.auditor.ssh.client.fragments.snippets;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;

import terminal.TerminalSession;

/**
 * Runs a snippet: its script is typed into each chosen session, then the terminal shows the
 * first of them.
 */
public class SnippetProcessingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnippetItem item = getIntent().getParcelableExtra("snippet_processing_snippet_item");
        ArrayList<Integer> sessionIds = getIntent().getIntegerArrayListExtra("snippet_processing_session_ids_list");
        if (item != null && sessionIds != null && !sessionIds.isEmpty()) {
            String script = item.getScript().endsWith("\n") ? item.getScript() : item.getScript() + "\n";
            for (int sessionId : sessionIds) {
                TerminalSession session = SessionManager.getInstance().getTerminalSession(sessionId);
                if (session != null && session.isConnected()) {
                    session.write(script);
                }
            }
            startActivity(new Intent(this, TerminalActivity.class)
                    .putExtra(TerminalActivity.EXTRA_SESSION_ID, sessionIds.get(0)));
        }
        finish();
    }
}

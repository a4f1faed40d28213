package app.snippets.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;

/** Picks where a snippet runs: a tap on one of the open sessions runs it there. */
public class SnippetRunFragment extends Fragment {
    private SnippetItem snippetItem;
    private Callback callback;

    public interface Callback {
        void onSessionsSelected(ArrayList<Integer> sessionsIds);

        void onHostsSelected(boolean isAll, ArrayList<Integer> hostsIds);
    }

    public void setSnippetItem(SnippetItem snippetItem) {
        this.snippetItem = snippetItem;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snippet_run_layout, container, false);
        TextView title = view.findViewById(R.id.snippet_run_title);
        title.setText(getString(R.string.snippet_run_title) + " " + (snippetItem != null ? snippetItem.getTitle() : ""));
        LinearLayout sessions = view.findViewById(R.id.snippet_run_sessions);
        SessionManager manager = SessionManager.getInstance();
        for (int sessionId : manager.getTerminalSessionIds()) {
            ActiveConnection connection = manager.getActiveConnection(sessionId);
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, sessions, false);
            row.setText(connection != null && connection.getTitle() != null ? connection.getTitle() : String.valueOf(sessionId));
            row.setOnClickListener(v -> onSessionClicked(sessionId));
            sessions.addView(row);
        }
        view.findViewById(R.id.snippet_run_empty).setVisibility(sessions.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    private void onSessionClicked(int sessionId) {
        if (callback != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(sessionId);
            callback.onSessionsSelected(ids);
        }
    }
}

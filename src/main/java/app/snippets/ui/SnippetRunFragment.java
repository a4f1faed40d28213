/*
 * Builds a screen that lists the places a snippet can run and reports the user's pick through a
 * Callback. onCreateView fills two lists. The first has one row per open terminal session, read
 * from the SessionManager singleton. The second has an "all hosts" row and one row per saved host
 * that is not deleted, read from the app's host adapter. Each row's click handler turns the choice
 * into a list of ids and passes it on. setSnippetItem must be called before the view is created to
 * show the snippet title. The callback is read only at click time, so it can be set later.
 */
package app.snippets.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picks where a snippet runs: a tap on one of the open sessions, on a saved host or on all hosts runs it there. */
public class SnippetRunFragment extends Fragment {
    /**
     * Set by the host; the snippet only feeds the title, and the callback may stay null.
     */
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
        // With no snippet set, the title is the prefix followed by a single space.
        title.setText(getString(R.string.snippet_run_title) + " " + (snippetItem != null ? snippetItem.getTitle() : ""));
        LinearLayout sessions = view.findViewById(R.id.snippet_run_sessions);
        SessionManager manager = SessionManager.getInstance();
        // One row per open terminal session; each lambda captures that iteration's session id.
        for (int sessionId : manager.getTerminalSessionIds()) {
            ActiveConnection connection = manager.getActiveConnection(sessionId);
            // Falls back to the numeric session id when there is no connection or it has no title.
            addRow(inflater, sessions, connection != null && connection.getTitle() != null ? connection.getTitle() : String.valueOf(sessionId),
                    v -> onSessionClicked(sessionId));
        }
        // Read after the loop, so the empty note shows only when no session row was added.
        view.findViewById(R.id.snippet_run_empty).setVisibility(sessions.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        LinearLayout hosts = view.findViewById(R.id.snippet_run_hosts);
        List<HostDBModel> saved = App.getInstance().getHostDBAdapter().getItemListWhichNotDeleted();
        // The all-hosts row goes first and sends isAll true with an empty id list; it is left out
        // when no host is saved.
        if (!saved.isEmpty()) addRow(inflater, hosts, getString(R.string.sftp_all_hosts), v -> onHostsClicked(true, new ArrayList<>()));
        for (HostDBModel host : saved) {
            // A host with an empty title shows its address; a click sends a one-element list with
            // the host's database id cast to int.
            addRow(inflater, hosts, TextUtils.isEmpty(host.getTitle()) ? host.getAddress() : host.getTitle(),
                    v -> onHostsClicked(false, new ArrayList<>(Collections.singletonList((int) host.getIdInDatabase()))));
        }
        // The hosts header hides together with the empty hosts list.
        view.findViewById(R.id.snippet_run_hosts_header).setVisibility(saved.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }

    private static void addRow(LayoutInflater inflater, LinearLayout list, String text, View.OnClickListener onClick) {
        TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        list.addView(row);
    }

    /**
     * A click before setCallback, or after it is set to null, does nothing.
     */
    private void onHostsClicked(boolean isAll, ArrayList<Integer> hostIds) {
        if (callback != null) callback.onHostsSelected(isAll, hostIds);
    }

    private void onSessionClicked(int sessionId) {
        if (callback != null) {
            // A single session is sent as a one-element list, the shape the callback takes.
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(sessionId);
            callback.onSessionsSelected(ids);
        }
    }
}

package app.snippets.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;

/** Picks where a snippet runs: on open sessions or on hosts. */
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
        TextView view = new TextView(requireContext());
        view.setText(R.string.snippet_run_no_sessions);
        return view;
    }
}

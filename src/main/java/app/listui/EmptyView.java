package app.listui;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

/** The hint a list shows in place of its rows while it has none. */
public class EmptyView {
    private View view;
    private View searchHintView;
    private int hintText;

    public void setView(View view) {
        this.view = view;
    }

    public void setSearchHintView(View searchHintView) {
        this.searchHintView = searchHintView;
    }

    public void setHintText(int hintText) {
        this.hintText = hintText;
    }

    /** Shows the hint when the list is empty: the search hint while a query is typed, else the list's own. */
    public void update(boolean empty, boolean teamMode, String query) {
        boolean searching = query != null && !query.isEmpty();
        if (view != null) {
            view.setVisibility(empty && !searching ? View.VISIBLE : View.GONE);
            TextView hint = view.findViewById(R.id.empty_hint_text);
            if (hint != null && hintText != 0) {
                hint.setText(hintText);
                hint.setVisibility(View.VISIBLE);
            }
        }
        if (searchHintView != null) {
            searchHintView.setVisibility(empty && searching ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Routes the snippets list's actions on the main screen. An edit looks up the snippet by local id,
 * wraps it in a SnippetItem and puts the snippet editor in the content frame, on the back stack so
 * Back returns to the list. A deletion only asks the sync manager for a sync.
 */
package app.snippets.ui;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import com.server.auditor.ssh.client.models.SnippetItem;

/** The main screen's answers to the snippets section: an edit opens the snippet editor over the list. */
public class SnippetsSectionListener implements SnippetActionListener {
    private final FragmentActivity activity;

    public SnippetsSectionListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditSnippet(long snippetId) {
        SnippetDBModel model = App.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);
        if (model == null) {
            // An id with no stored snippet opens nothing.
            return;
        }
        SnippetItem item = new SnippetItem(model);
        // A snippet with no package maps to -1, the same root id that PathNavigator uses.
        long packageId = item.getPackageId() == null ? -1L : item.getPackageId();
        // replace swaps out whatever is in content_frame, and addToBackStack lets Back bring it
        // back.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, CreateSnippet.newInstance(item, packageId, false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSnippetsDeleted() {
        App.getInstance().getSyncManager().requestSync();
    }
}

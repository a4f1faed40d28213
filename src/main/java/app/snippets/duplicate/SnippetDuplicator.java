package app.snippets.duplicate;

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Makes a copy of a snippet under a title that no other snippet has, and hands it on to be saved. */
public class SnippetDuplicator {
    private final SnippetDBAdapter snippetAdapter;
    private final Listener listener;

    public interface Listener {
        void saveNewSnippet(SnippetItem item);
    }

    public SnippetDuplicator(SnippetDBAdapter snippetAdapter, Listener listener) {
        this.snippetAdapter = snippetAdapter;
        this.listener = listener;
    }

    public void duplicate(SnippetItem item) {
        SnippetItem copy = new SnippetItem(item);
        copy.setTitle(copyTitle(item.getTitle()));
        listener.saveNewSnippet(copy);
    }

    /** "title copy", or "title copy 2", "title copy 3" ... when that is taken. */
    private String copyTitle(String title) {
        Set<String> titles = new HashSet<>();
        List<SnippetDBModel> snippets = snippetAdapter.getItemListWhichNotDeleted();
        for (SnippetDBModel snippet : snippets) {
            titles.add(snippet.getTitle());
        }
        String base = (title == null ? "" : title) + " copy";
        String candidate = base;
        for (int n = 2; titles.contains(candidate); n++) {
            candidate = base + " " + n;
        }
        return candidate;
    }
}

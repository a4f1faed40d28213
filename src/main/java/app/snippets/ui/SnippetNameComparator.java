package app.snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

/** Orders snippets by title, ignoring case; a snippet without a title comes first. */
public class SnippetNameComparator implements Comparator<SnippetItem> {
    @Override
    public int compare(SnippetItem item0, SnippetItem item1) {
        String title0 = item0.getTitle() == null ? "" : item0.getTitle();
        String title1 = item1.getTitle() == null ? "" : item1.getTitle();
        return title0.compareToIgnoreCase(title1);
    }
}

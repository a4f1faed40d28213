/*
 * Orders snippet items by id from largest to smallest, boxing both ids as Long and comparing the
 * second item's id to the first's.
 */
package app.snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetIdDescComparator implements Comparator<SnippetItem> {
    @Override
    public int compare(SnippetItem item0, SnippetItem item1) {
        // Descending order by id
        return Long
                .valueOf(item1.getId())
                .compareTo(Long.valueOf(item0.getId()));
    }
}

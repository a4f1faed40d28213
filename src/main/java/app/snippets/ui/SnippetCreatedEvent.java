package app.snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

/** Posted when a snippet was saved from outside the snippets lists. */
public class SnippetCreatedEvent {
    public final SnippetItem item;

    public SnippetCreatedEvent(SnippetItem item) {
        this.item = item;
    }
}

package app.snippets.ui;

/** What the snippets list leaves to the screen that hosts it. */
public interface SnippetActionListener {
    void onEditSnippet(long snippetId);

    void onSnippetsDeleted();
}

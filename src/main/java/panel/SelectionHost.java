package panel;

/** A side panel of the terminal: snippets or command history. */
public interface SelectionHost {
    void onPanelShown();

    void clearSelection();

    boolean handleAction(int position);

    int getTitleRes();
}

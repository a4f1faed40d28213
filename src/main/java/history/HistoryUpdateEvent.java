package history;

/** Posted when the connection history changed; hasMore tells whether the server has older pages. */
public final class HistoryUpdateEvent {
    private final boolean hasMore;

    public HistoryUpdateEvent() {
        this(false);
    }

    public HistoryUpdateEvent(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }
}

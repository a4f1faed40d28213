package app.events;

/** Posted when a list has rebuilt its rows. */
public class ListRefreshedEvent {
    public final boolean refreshing;

    public ListRefreshedEvent(boolean refreshing) {
        this.refreshing = refreshing;
    }
}

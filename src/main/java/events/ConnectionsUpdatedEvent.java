package events;

/** Posted when a terminal connection was opened, closed or renamed. */
public final class ConnectionsUpdatedEvent {
}

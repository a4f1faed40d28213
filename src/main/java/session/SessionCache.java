package session;

/** State of the current app session, kept in memory. */
public final class SessionCache {
}

package session;

/** State of the current app session, kept in memory. */
public final class SessionCache {
    /**
     * Whether a session indicator (such as an ongoing connection banner) is on screen, which holds
     * in-app messages back. No screen of this app shows one.
     */
    public boolean shouldShowIndicator() {
        return false;
    }
}

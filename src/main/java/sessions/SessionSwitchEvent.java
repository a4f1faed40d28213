package sessions;

/** Posted when the terminal shows another session. */
public class SessionSwitchEvent {
    private final long sessionId;

    public SessionSwitchEvent(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}

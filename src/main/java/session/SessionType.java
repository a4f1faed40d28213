package session;

/** Kinds of sessions that run on this device rather than on a server. */
public enum SessionType {
    Local
}

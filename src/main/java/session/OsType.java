package session;

/** The operating system at the other end, as far as it is known. */
public enum OsType {
    Unknown
}

package session;

/** What a terminal session is shown as. */
public enum TerminalSessionType {
    Terminal
}

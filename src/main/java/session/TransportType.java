package session;

/** What carries a terminal session's bytes. */
public enum TransportType {
    Ssh, Telnet, Local, Serial
}

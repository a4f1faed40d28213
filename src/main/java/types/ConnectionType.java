package types;

/** How a terminal connection talks to its other end. */
public enum ConnectionType {
    ssh, mosh, telnet, local, serial, none;

    /** The type for a quick-connect scheme ("ssh", "mosh", "telnet"); none for anything else. */
    public static ConnectionType getConnectionType(String scheme) {
        for (ConnectionType type : values()) {
            if (type.name().equals(scheme)) return type;
        }
        return none;
    }
}

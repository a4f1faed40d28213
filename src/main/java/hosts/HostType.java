package hosts;

/** Where a host's files are: on the device (local) or on a server (remote). */
public enum HostType {
    local, remote
}

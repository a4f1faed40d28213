package util;

import java.net.URI;
import java.net.URISyntaxException;

/** Builds and checks the URIs that quick connect turns its input into. */
public final class ConnectionUriParser {
    private static final int MAX_PORT = 65535;

    private ConnectionUriParser() {
    }

    /** A known scheme, a host and a port that is absent or in range. */
    public static boolean isValid(URI uri) {
        String scheme = uri.getScheme();
        boolean knownScheme = "ssh".equals(scheme) || "mosh".equals(scheme) || "telnet".equals(scheme);
        return knownScheme && uri.getHost() != null && uri.getPort() <= MAX_PORT;
    }

    /** A telnet URI; null when the parts do not form one. */
    public static URI create(String host, String user, int port) {
        try {
            return new URI("telnet", user, host, port, null, null, null);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}

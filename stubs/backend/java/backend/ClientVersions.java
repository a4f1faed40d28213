/*
 * Stand-in backend (see BackendServer): the lowest app version it still serves. Every request
 * whose X-DEVICE-APP-VERSION is below it gets status 490 with the message to show, as the real
 * service answers outdated apps. Requests without the header (other clients) pass.
 */
package backend;

import java.util.List;
import java.util.Map;

final class ClientVersions {
    /** The lowest app version served; by default the version this build of the app carries. */
    static volatile String MINIMUM_APP_VERSION = "1.0";

    private ClientVersions() {
    }

    /** The 490 answer for an outdated app, or null when the request may go on. */
    static BackendServer.Reply check(Map<String, String> headers) {
        String version = headers.get("x-device-app-version");
        if (version == null || compare(version, MINIMUM_APP_VERSION) >= 0) {
            return null;
        }
        return BackendServer.Reply.json(490, Map.of("error",
                List.of("This version of the app is no longer supported. Update to " + MINIMUM_APP_VERSION + " or later.")));
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a part that is not a number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

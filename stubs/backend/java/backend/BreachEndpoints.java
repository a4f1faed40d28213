/*
 * Stand-in backend (see BackendServer): the breached-password range lookup by k-anonymity. The
 * client sends the first five hex digits of a password's SHA-1; the answer lists, one
 * "SUFFIX:COUNT" line each, the other 35 digits of every known breached hash with that prefix.
 * The known hashes are computed here from a small built-in list of common breached passwords.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class BreachEndpoints {
    /** Password -> times seen in breaches. */
    private static final Map<String, Integer> KNOWN_BREACHED = new LinkedHashMap<>();

    static {
        KNOWN_BREACHED.put("123456", 37_359_195);
        KNOWN_BREACHED.put("password", 9_545_824);
        KNOWN_BREACHED.put("qwerty", 4_036_216);
        KNOWN_BREACHED.put("111111", 3_089_138);
        KNOWN_BREACHED.put("iloveyou", 1_593_388);
        KNOWN_BREACHED.put("abc123", 1_111_012);
        KNOWN_BREACHED.put("monkey", 1_010_624);
        KNOWN_BREACHED.put("dragon", 978_217);
        KNOWN_BREACHED.put("letmein", 655_623);
        KNOWN_BREACHED.put("password1", 2_418_984);
        KNOWN_BREACHED.put("P@ssw0rd", 137_092);
        // long enough to pass a strength meter, and still known from breaches
        KNOWN_BREACHED.put("correcthorsebatterystaple", 3_645);
    }

    private BreachEndpoints() {
    }

    static void register(BackendServer server) {
        server.publicRoute("GET", "range/*", BreachEndpoints::range);
    }

    private static BackendServer.Reply range(BackendServer.Request request) {
        String prefix = request.path.substring("range/".length()).replace("/", "").toUpperCase(Locale.ROOT);
        if (!prefix.matches("[0-9A-F]{5}")) {
            return BackendServer.Reply.text(400, "The hash prefix was not in a valid format");
        }
        StringBuilder answer = new StringBuilder();
        for (Map.Entry<String, Integer> entry : KNOWN_BREACHED.entrySet()) {
            String hash = sha1Hex(entry.getKey());
            if (hash.startsWith(prefix)) {
                answer.append(hash.substring(5)).append(':').append(entry.getValue()).append("\r\n");
            }
        }
        return BackendServer.Reply.text(200, answer.toString());
    }

    static String sha1Hex(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in backend (see BackendServer): single sign-on. A Google or Apple sign-in hands the app a
 * token for an email; the backend keeps which email each token was sent with, says whether that
 * email already has an account (sign in with the passphrase) or not (sign up), and signs a device
 * in with the token and the account's passphrase.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SsoEndpoints {
    private final BackendServer server;
    private final Map<String, String> emailOfToken = new ConcurrentHashMap<>();

    private SsoEndpoints(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        SsoEndpoints endpoints = new SsoEndpoints(server);
        server.publicRoute("POST", "api/v4/auth/sso/", endpoints::authenticate);
        server.publicRoute("POST", "api/v4/auth/sso/login/", endpoints::signIn);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private BackendServer.Reply authenticate(BackendServer.Request request) {
        JsonObject body = request.json();
        String token = text(body, "token");
        String email = text(body, "email").trim().toLowerCase(Locale.ROOT);
        if (token.isEmpty() || email.isEmpty()) {
            return BackendServer.Reply.json(400, Map.of("detail", "Token and email are required."));
        }
        emailOfToken.put(token, email);
        return BackendServer.Reply.json(200, Map.of("action", server.findAccount(email) == null ? "sign_up" : "sign_in"));
    }

    private BackendServer.Reply signIn(BackendServer.Request request) {
        JsonObject body = request.json();
        String email = emailOfToken.get(text(body, "token"));
        if (email == null) {
            return BackendServer.Reply.json(401, Map.of("detail", "The sign-in token is not known."));
        }
        BackendServer.Account account = server.findAccount(email);
        if (account == null || !account.password.equals(text(body, "passphrase"))) {
            return BackendServer.Reply.json(400, Map.of("detail", "Wrong passphrase."));
        }
        BackendServer.Device device = server.addDevice(account, text(body, "device_name"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("api_key", Map.of("username", account.email, "key", device.apiKey));
        Map<String, Object> accountJson = new LinkedHashMap<>(AccountEndpoints.accountJson(account));
        accountJson.put("has_sso", true);
        answer.put("bulk_account", Map.of("account", accountJson));
        return BackendServer.Reply.json(200, answer);
    }
}

/*
 * Stand-in backend (see BackendServer): single sign-on. A Google or Apple sign-in hands the app a
 * token for an email; the backend keeps which email each token was sent with, says whether that
 * email already has an account (sign in with the passphrase) or not (sign up), and signs a device
 * in with the token and the account's passphrase. Enterprise single sign-on: an account marked
 * with data "enterprise_sso" gets its identity provider's sign-in page, whose one-time token
 * (the page's relay_state) the backend then trades once for a single sign-on token.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SsoEndpoints {
    private final BackendServer server;
    private final Map<String, String> emailOfToken = new ConcurrentHashMap<>();
    private final Map<String, String> emailOfOneTimeToken = new ConcurrentHashMap<>();

    private SsoEndpoints(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        SsoEndpoints endpoints = new SsoEndpoints(server);
        server.publicRoute("POST", "api/v4/auth/sso/", endpoints::authenticate);
        server.publicRoute("POST", "api/v4/auth/sso/login/", endpoints::signIn);
        server.publicRoute("POST", "api/v4/auth/sso/register/", endpoints::signUp);
        server.publicRoute("POST", "api/v4/auth/sso/domain/", endpoints::domainAuthUrl);
        server.publicRoute("POST", "api/v4/auth/sso/domain/token/", endpoints::domainToken);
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

    private BackendServer.Reply domainAuthUrl(BackendServer.Request request) {
        String email = text(request.json(), "email").trim().toLowerCase(Locale.ROOT);
        BackendServer.Account account = server.findAccount(email);
        if (account == null || !Boolean.TRUE.equals(account.data.get("enterprise_sso"))) {
            return BackendServer.Reply.json(400, Map.of("detail", "Single sign-on is not set up for this email's domain."));
        }
        String oneTimeToken = UUID.randomUUID().toString();
        emailOfOneTimeToken.put(oneTimeToken, email);
        String domain = email.substring(email.indexOf('@') + 1);
        return BackendServer.Reply.json(200, Map.of("auth_url", "https://idp." + domain + "/sso?relay_state=" + oneTimeToken));
    }

    private BackendServer.Reply domainToken(BackendServer.Request request) {
        String email = emailOfOneTimeToken.remove(text(request.json(), "one_token"));
        if (email == null) {
            return BackendServer.Reply.json(400, Map.of("detail", "The one-time token is not valid."));
        }
        String token = UUID.randomUUID().toString();
        emailOfToken.put(token, email);
        return BackendServer.Reply.json(200, Map.of("token", token, "status", "exists"));
    }

    /** Makes the token's email an account whose password is the passphrase, then signs the device in. */
    private BackendServer.Reply signUp(BackendServer.Request request) {
        JsonObject body = request.json();
        String email = emailOfToken.get(text(body, "token"));
        if (email != null && server.register(email, text(body, "passphrase")) == null) {
            return BackendServer.Reply.json(400, Map.of("detail", "This email already has an account."));
        }
        return signIn(request);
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

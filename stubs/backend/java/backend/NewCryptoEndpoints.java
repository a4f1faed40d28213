/*
 * Stand-in backend (see BackendServer): moving an account to the new crypto. The password proves
 * itself by its SHA-256 for a security token; the token, the user id and the account's SRP salt
 * move the account (NEW_CRYPTO). A signed-in device may instead set a new password after asking for
 * new key salts. Five wrong passwords in a row answer 429 for a minute.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class NewCryptoEndpoints {
    /** Set on an account once it is moved to the new crypto. */
    public static final String NEW_CRYPTO = "new_crypto";
    private static final String TOKEN = "security_token";
    private static final String FAILURES = "security_token_failures";
    private static final String BLOCKED_UNTIL = "security_token_blocked_until";
    private static final String PENDING_SALTS = "pending_key_salts";
    private static final SecureRandom RANDOM = new SecureRandom();

    private NewCryptoEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "api/v4/auth/security-token/", NewCryptoEndpoints::securityToken);
        server.route("POST", "api/v4/auth/migrate-to-new-crypto/", NewCryptoEndpoints::migrate);
        server.route("POST", "api/v4/crypto/regenerate/", NewCryptoEndpoints::regenerate);
        server.route("POST", "api/v4/auth/device-password-recovery/", NewCryptoEndpoints::recover);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    static String sha256Hex(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BackendServer.Reply securityToken(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        synchronized (account) {
            long now = System.currentTimeMillis();
            long blockedUntil = (Long) account.data.getOrDefault(BLOCKED_UNTIL, 0L);
            if (blockedUntil > now) {
                return BackendServer.Reply.json(429, Map.of("detail", "Too many attempts."))
                        .header("Retry-After", Long.toString((blockedUntil - now + 999) / 1000));
            }
            if (!sha256Hex(account.password).equalsIgnoreCase(text(request.json(), "password_hash"))) {
                int failures = (Integer) account.data.getOrDefault(FAILURES, 0) + 1;
                account.data.put(FAILURES, failures % 5);
                if (failures >= 5) {
                    account.data.put(BLOCKED_UNTIL, now + 60_000);
                }
                return BackendServer.Reply.json(400, Map.of("detail", "Wrong password."));
            }
            account.data.put(FAILURES, 0);
            String token = UUID.randomUUID().toString();
            account.data.put(TOKEN, token);
            return BackendServer.Reply.json(200, Map.of("security_token", token));
        }
    }

    private static BackendServer.Reply migrate(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        JsonObject body = request.json();
        if (Boolean.TRUE.equals(account.data.get(NEW_CRYPTO))) {
            return BackendServer.Reply.json(409, Map.of("detail", "The account already uses the new crypto."));
        }
        byte[] salt = Base64.getMimeDecoder().decode(text(body, "salt"));
        byte[] accountSalt = Base64.getDecoder().decode((String) AccountEndpoints.profile(account).get("srp_salt"));
        if (!text(body, TOKEN).equals(account.data.get(TOKEN)) || !text(body, "user_id").equals(Integer.toString(account.userId))
                || !Arrays.equals(salt, accountSalt)) {
            return BackendServer.Reply.json(400, Map.of("detail", "The security token, user or salt is not valid."));
        }
        account.data.remove(TOKEN);
        account.data.put(NEW_CRYPTO, true);
        return BackendServer.Reply.json(200, Map.of());
    }

    private static String randomSalt() {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }

    private static BackendServer.Reply regenerate(BackendServer.Request request) {
        Map<String, Object> salts = Map.of("salt", randomSalt(), "hmac_salt", randomSalt());
        request.account.data.put(PENDING_SALTS, salts);
        return BackendServer.Reply.json(200, salts);
    }

    private static BackendServer.Reply recover(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        JsonObject body = request.json();
        Object pending = account.data.get(PENDING_SALTS);
        if (!(pending instanceof Map) || !text(body, "salt").equals(((Map<?, ?>) pending).get("salt"))) {
            return BackendServer.Reply.json(400, Map.of("detail", "Ask for new key salts first."));
        }
        String password = text(body, "new_password");
        if (password.isEmpty() || !sha256Hex(password).equalsIgnoreCase(text(body, "old_password_hash"))) {
            return BackendServer.Reply.json(400, Map.of("detail", "The new password is not valid."));
        }
        account.data.remove(PENDING_SALTS);
        account.password = password;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("username", account.email);
        answer.put("key", request.device.apiKey);
        answer.put("salt", text(body, "salt"));
        answer.put("hmac_salt", text(body, "hmac_salt"));
        return BackendServer.Reply.json(200, answer);
    }
}

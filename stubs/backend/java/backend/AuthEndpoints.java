/*
 * Stand-in backend (see BackendServer): the sign-in's second factor (a TOTP code from the user's
 * authenticator app), turning it off, and the reset-password mail. The secret of an account with
 * two-factor sign-in is kept in Account.data under TOTP_SECRET. Changing the password (or the
 * passphrase of a single sign-on account) needs the current one and, with two-factor sign-in, a
 * code; too many wrong current passwords answer 429 for a minute.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AuthEndpoints {
    public static final String TOTP_SECRET = "totp_secret";
    /** Set on an account when a reset-password mail was sent to it. */
    public static final String RESET_MAIL_SENT = "reset_password_mail_sent";
    private static final long STEP_MILLIS = 30_000;
    static final int MAX_WRONG_PASSWORDS = 5;
    private static final String WRONG_PASSWORDS = "change_password_failures";
    private static final String BLOCKED_UNTIL = "change_password_blocked_until";
    private static final String PENDING_SECRET = "pending_totp_secret";

    private AuthEndpoints() {
    }

    static void register(BackendServer server) {
        server.publicRoute("POST", "api/v4/auth/reset-password/", request -> resetPassword(server, request));
        server.route("POST", "api/v4/auth/2fa/disable/", AuthEndpoints::disableTwoFactor);
        server.route("POST", "api/v4/auth/change-password/", AuthEndpoints::changePassword);
        server.route("POST", "api/v4/auth/2fa/enable/", AuthEndpoints::enableTwoFactor);
    }

    /**
     * Null when the account has no second factor or the request carries its current code (or the
     * one of the step before); else the message that asks for it.
     */
    static String checkSecondFactor(BackendServer.Account account, JsonObject body) {
        String secret = (String) account.data.get(TOTP_SECRET);
        if (secret == null) {
            return null;
        }
        String code = body.has("otp_token") ? body.get("otp_token").getAsString().trim() : "";
        if (code.isEmpty()) {
            return "Enter the code of your authenticator app.";
        }
        long now = System.currentTimeMillis();
        return code.equals(totp(secret, now)) || code.equals(totp(secret, now - STEP_MILLIS)) ? null : "The code is not valid.";
    }

    /** The six-digit code of a TOTP secret at a time (RFC 6238: HMAC-SHA1, 30-second steps). */
    public static String totp(String secret, long timeMillis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / STEP_MILLIS).array());
            int offset = hash[hash.length - 1] & 0xF;
            int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF;
            return String.format(Locale.ROOT, "%06d", binary % 1_000_000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BackendServer.Reply resetPassword(BackendServer server, BackendServer.Request request) {
        JsonObject body = request.json();
        String email = body.has("email") ? body.get("email").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        BackendServer.Account account = server.findAccount(email);
        if (account == null) {
            return BackendServer.Reply.json(400, Map.of("detail", "No account has this email."));
        }
        account.data.put(RESET_MAIL_SENT, true);
        return BackendServer.Reply.json(200, Map.of());
    }

    /**
     * Turns the second factor on in two calls, each confirmed by the password: the first answers a
     * new secret for the authenticator app, the second (with "otp_token") checks a code of it.
     */
    private static BackendServer.Reply enableTwoFactor(BackendServer.Request request) {
        JsonObject body = request.json();
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (!request.account.password.equals(password)) {
            return BackendServer.Reply.json(400, Map.of("detail", "Wrong password."));
        }
        String pending = (String) request.account.data.get(PENDING_SECRET);
        if (!body.has("otp_token") || pending == null) {
            byte[] bytes = new byte[10];
            new java.security.SecureRandom().nextBytes(bytes);
            StringBuilder secret = new StringBuilder();
            for (byte b : bytes) {
                secret.append(String.format(Locale.ROOT, "%02x", b));
            }
            request.account.data.put(PENDING_SECRET, secret.toString());
            return BackendServer.Reply.json(200, Map.of("secret", secret.toString()));
        }
        String code = body.get("otp_token").getAsString().trim();
        long now = System.currentTimeMillis();
        if (!code.equals(totp(pending, now)) && !code.equals(totp(pending, now - STEP_MILLIS))) {
            return BackendServer.Reply.json(400, Map.of("detail", "The code is not valid."));
        }
        request.account.data.remove(PENDING_SECRET);
        request.account.data.put(TOTP_SECRET, pending);
        return BackendServer.Reply.json(200, Map.of("otp_enabled", true));
    }

    /** Turns the second factor off; the account's password confirms it. */
    private static BackendServer.Reply disableTwoFactor(BackendServer.Request request) {
        JsonObject body = request.json();
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (!request.account.password.equals(password)) {
            return BackendServer.Reply.json(400, Map.of("detail", "Wrong password."));
        }
        request.account.data.remove(TOTP_SECRET);
        return BackendServer.Reply.json(200, Map.of("otp_enabled", false));
    }

    private static BackendServer.Reply changePassword(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        JsonObject body = request.json();
        String current = body.has("current_password") ? body.get("current_password").getAsString() : "";
        String next = body.has("new_password") ? body.get("new_password").getAsString() : "";
        synchronized (account) {
            long now = System.currentTimeMillis();
            long blockedUntil = (Long) account.data.getOrDefault(BLOCKED_UNTIL, 0L);
            if (blockedUntil > now) {
                long wait = (blockedUntil - now + 999) / 1000;
                return BackendServer.Reply.json(429, Map.of("detail", "Too many attempts.")).header("Retry-After", Long.toString(wait));
            }
            if (!account.password.equals(current)) {
                int failures = (Integer) account.data.getOrDefault(WRONG_PASSWORDS, 0) + 1;
                account.data.put(WRONG_PASSWORDS, failures);
                if (failures >= MAX_WRONG_PASSWORDS) {
                    account.data.put(WRONG_PASSWORDS, 0);
                    account.data.put(BLOCKED_UNTIL, now + 60_000);
                }
                return BackendServer.Reply.json(400, Map.of("current_password", java.util.List.of("The current password is wrong.")));
            }
            account.data.put(WRONG_PASSWORDS, 0);
            String secondFactor = checkSecondFactor(account, body);
            if (secondFactor != null) {
                return BackendServer.Reply.json(400, Map.of("otp_token", java.util.List.of(secondFactor)));
            }
            if (next.isEmpty()) {
                return BackendServer.Reply.json(400, Map.of("new_password", java.util.List.of("Enter a new password.")));
            }
            account.password = next;
            return BackendServer.Reply.json(200, Map.of());
        }
    }
}

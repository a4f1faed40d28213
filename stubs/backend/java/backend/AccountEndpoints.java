/*
 * Stand-in backend (see BackendServer): signing up, signing in a device, the user's profile with plan and
 * trial state, the pro-trial extension and the SRP salt. All state lives in Account.data.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountEndpoints {
    static final Duration TRIAL = Duration.ofDays(14);
    static final Duration TRIAL_EXTENSION = Duration.ofDays(7);
    /** Failed sign-ins of one email allowed within the window before further tries are refused. */
    static final int MAX_FAILED_SIGN_INS = 5;
    static final Duration SIGN_IN_WINDOW = Duration.ofMinutes(10);

    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer server;
    private final Map<String, Deque<Instant>> failedSignIns = new ConcurrentHashMap<>();

    private AccountEndpoints(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        AccountEndpoints endpoints = new AccountEndpoints(server);
        server.publicRoute("POST", "api/v4/auth/login/", endpoints::signIn);
        server.publicRoute("POST", "api/v4/auth/register/", endpoints::signUp);
        server.route("GET", "api/v4/account/", AccountEndpoints::bulkAccount);
        server.route("POST", "api/v4/account/pro-trial/extend/", AccountEndpoints::extendProTrial);
        server.route("GET", "api/v4/srp/salt/", AccountEndpoints::srpSalt);
    }

    /**
     * Email + password give a new device with its API key; the first use of an email creates the
     * account (with a pro trial). Too many wrong passwords for one email answer 429 until the
     * oldest of them leaves the window.
     */
    private BackendServer.Reply signIn(BackendServer.Request request) {
        JsonObject body = request.json();
        String email = body.has("email") ? body.get("email").getAsString().trim().toLowerCase(java.util.Locale.ROOT) : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (email.isEmpty() || password.isEmpty()) {
            return BackendServer.Reply.json(400, Map.of("detail", "Email and password are required."));
        }
        Instant now = Instant.now();
        Deque<Instant> failures = failedSignIns.computeIfAbsent(email, e -> new ArrayDeque<>());
        synchronized (failures) {
            while (!failures.isEmpty() && failures.peekFirst().isBefore(now.minus(SIGN_IN_WINDOW))) {
                failures.pollFirst();
            }
            if (failures.size() >= MAX_FAILED_SIGN_INS) {
                long wait = Math.max(1, Duration.between(now, failures.peekFirst().plus(SIGN_IN_WINDOW)).getSeconds());
                return BackendServer.Reply.json(429, Map.of("detail", "Too many failed sign-in attempts. Try again in " + wait + " seconds."))
                        .header("Retry-After", Long.toString(wait));
            }
            BackendServer.Account account = server.account(email, password);
            if (account == null) {
                failures.addLast(now);
                return BackendServer.Reply.json(400, Map.of("detail", "Wrong email or password."));
            }
            failures.clear();
            String secondFactor = AuthEndpoints.checkSecondFactor(account, body);
            if (secondFactor != null) {
                return BackendServer.Reply.json(400, Map.of("otp_token", java.util.List.of(secondFactor)));
            }
            String deviceName = body.has("device_name") ? body.get("device_name").getAsString() : "device";
            BackendServer.Device device = server.addDevice(account, deviceName);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("api_key", Map.of("username", account.email, "key", device.apiKey));
            answer.put("bulk_account", Map.of("account", accountJson(account)));
            return BackendServer.Reply.json(200, answer);
        }
    }

    /**
     * Sign-up: a new account for an email that has none, with a pro trial. Field errors are keyed
     * by the field: a taken email, a missing reCAPTCHA token. The device is not signed in.
     */
    private BackendServer.Reply signUp(BackendServer.Request request) {
        JsonObject body = request.json();
        String email = body.has("email") ? body.get("email").getAsString().trim().toLowerCase(java.util.Locale.ROOT) : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        String token = body.has("recaptcha_token") ? body.get("recaptcha_token").getAsString() : "";
        if (token.isEmpty()) {
            return BackendServer.Reply.json(400, Map.of("recaptcha_token", java.util.List.of("The reCAPTCHA check is required.")));
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) {
            return BackendServer.Reply.json(400, Map.of("detail", "Email and password are required."));
        }
        BackendServer.Account account = server.register(email, password);
        if (account == null) {
            return BackendServer.Reply.json(400, Map.of("email", java.util.List.of("A user with this email already exists.")));
        }
        profile(account);
        return BackendServer.Reply.json(201, Map.of("email", account.email, "user_id", account.userId));
    }

    private static BackendServer.Reply bulkAccount(BackendServer.Request request) {
        return BackendServer.Reply.json(200, Map.of("account", accountJson(request.account)));
    }

    /**
     * Once per account, while its own pro trial runs (or has just ended): moves the trial end on by
     * TRIAL_EXTENSION from the later of now and the stored end.
     */
    private static BackendServer.Reply extendProTrial(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        if (account == null) {
            return BackendServer.unauthorized();
        }
        synchronized (account) {
            Map<String, Object> profile = profile(account);
            Object teamId = account.data.get(TeamEndpoints.TEAM_ID);
            if (teamId != null) {
                return BackendServer.Reply.json(403, Map.of("detail", "Team accounts cannot extend the pro trial."));
            }
            if (!"Trial".equals(profile.get("user_type"))) {
                return BackendServer.Reply.json(400, Map.of("error", "There is no trial to extend."));
            }
            if (Boolean.TRUE.equals(profile.get("trial_extended"))) {
                return BackendServer.Reply.json(400, Map.of("error", "The trial has already been extended."));
            }
            Instant until = Instant.parse((String) profile.get("period_until"));
            Instant now = Instant.now();
            Instant extended = (until.isAfter(now) ? until : now).plus(TRIAL_EXTENSION);
            profile.put("period_until", extended.toString());
            profile.put("trial_extended", true);
            return BackendServer.Reply.json(200, Map.of("valid_until", extended.toString()));
        }
    }

    private static BackendServer.Reply srpSalt(BackendServer.Request request) {
        Map<String, Object> profile = profile(request.account);
        return BackendServer.Reply.json(200, Map.of("salt", profile.get("srp_salt"), "identifier", profile.get("srp_identifier")));
    }

    /** The account's stored profile; an account seen the first time starts a pro trial and gets its SRP salt. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(BackendServer.Account account) {
        return (Map<String, Object>) account.data.computeIfAbsent("profile", k -> {
            Map<String, Object> profile = new ConcurrentHashMap<>();
            Instant now = Instant.now();
            profile.put("plan_type", "Pro");
            profile.put("user_type", "Trial");
            profile.put("period_from", now.toString());
            profile.put("period_until", now.plus(TRIAL).toString());
            profile.put("trial_extended", false);
            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            profile.put("srp_salt", Base64.getEncoder().encodeToString(salt));
            profile.put("srp_identifier", UUID.randomUUID().toString());
            return profile;
        });
    }

    /** The end screen of an ended plan of one's own, by the plan's user type. */
    private static final Map<String, String> ENDED_PLAN_SCREENS = Map.of("Trial", "pro_trial_expired",
            "Premium", "pro_paid_expired", "GitHub student", "github_student_expired", "GitHub teacher", "github_teacher_expired");

    /** The account as the app reads it: plan, trial period, team and what follows from them now. */
    static Map<String, Object> accountJson(BackendServer.Account account) {
        TeamEndpoints.Team team = (TeamEndpoints.Team) account.data.get(TeamEndpoints.TEAM);
        // A member's plan and period are the team's: its owner's.
        Map<String, Object> profile = profile(team == null ? account : team.owner);
        Instant now = Instant.now();
        String userType = (String) profile.get("user_type");
        // The free Starter plan has no end.
        boolean expired = !"Free".equals(userType) && Instant.parse((String) profile.get("period_until")).isBefore(now);
        boolean trial = "Trial".equals(userType);
        boolean inTeam = account.data.get(TeamEndpoints.TEAM_ID) != null;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("email", account.email);
        json.put("user_id", account.userId);
        json.put("plan_type", expired ? "Starter" : profile.get("plan_type"));
        json.put("has_sso", false);
        json.put("now", now.toString());
        json.put("user_type", expired ? userType + " expired" : userType);
        json.put("email_confirmed", Boolean.TRUE.equals(account.data.get("email_confirmed")));
        json.put("otp_enabled", account.data.containsKey(AuthEndpoints.TOTP_SECRET));
        json.put("current_period", Map.of("from", profile.get("period_from"), "until", profile.get("period_until")));
        json.put("authorized_features", Map.of(
                "show_create_team_promotions", !inTeam,
                "is_eligible_for_trial_extend", trial && !inTeam && !Boolean.TRUE.equals(profile.get("trial_extended"))));
        if (team != null) {
            json.put("team", TeamEndpoints.teamJson(team, account));
        }
        if (expired) {
            // The team's owner decides about an ended team; its members can only ask the owner.
            boolean owner = Boolean.TRUE.equals(account.data.get(TeamEndpoints.TEAM_OWNER));
            json.put("expired_screen_type", !inTeam ? ENDED_PLAN_SCREENS.get(userType) : !owner ? "team_member_expired"
                    : trial ? "team_trial_expired" : "team_owner_expired");
        }
        return json;
    }
}

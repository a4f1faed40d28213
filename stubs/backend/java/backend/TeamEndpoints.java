/*
 * Stand-in backend (see BackendServer): teams. Starting a team trial makes a team owned by the
 * caller (who joins it) with invitations for the colleagues named; the owner then lists members
 * and invitations, invites more, shares an invitation link and changes team settings. Teams are
 * kept by id; each account notes its team in Account.data.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class TeamEndpoints {
    static final String TEAM_ID = "team_id";
    static final String TEAM_OWNER = "team_owner";
    /** The Team itself, which the account's answer carries. */
    static final String TEAM = "team";
    /** Invitation-link requests of one account allowed within the window. */
    static final int MAX_LINK_REQUESTS = 5;
    static final Duration LINK_WINDOW = Duration.ofMinutes(1);

    static final class Team {
        final int id;
        final String name;
        final BackendServer.Account owner;
        final List<BackendServer.Account> members = new ArrayList<>();
        final List<Map<String, Object>> invitations = new ArrayList<>();
        final String linkToken = UUID.randomUUID().toString().replace("-", "");
        /** Each member's copy of the team key (encrypted for that member), by user id. */
        final Map<Integer, Map<String, Object>> encryptedKeys = new ConcurrentHashMap<>();
        boolean requireTwoFactorAuth;
        /** Members who joined and wait for the owner to confirm their access: user id to notification id. */
        final Map<Integer, Integer> accessRequests = new ConcurrentHashMap<>();

        Team(int id, String name, BackendServer.Account owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    private final BackendServer server;
    private final Map<Integer, Team> teams = new ConcurrentHashMap<>();
    private final AtomicInteger nextTeamId = new AtomicInteger(1);
    private final AtomicInteger nextInvitationId = new AtomicInteger(1);
    private final AtomicInteger nextNotificationId = new AtomicInteger(1);
    private final Map<BackendServer.Account, Deque<Instant>> linkRequests = new ConcurrentHashMap<>();

    private TeamEndpoints(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        TeamEndpoints endpoints = new TeamEndpoints(server);
        server.route("POST", "api/v4/teams/trial/", endpoints::createTrial);
        server.route("GET", "api/v4/teams/members/", endpoints::members);
        server.route("GET", "api/v4/teams/invitations/", endpoints::invitations);
        server.route("POST", "api/v4/teams/invitations/", endpoints::invite);
        server.route("GET", "api/v4/teams/invitation-link/", endpoints::invitationLink);
        server.route("PATCH", "api/v4/teams/info/", endpoints::updateInfo);
        server.route("GET", "api/v4/teams/members-and-invites/", endpoints::membersAndInvites);
        server.route("GET", "api/v4/teams/encryption-key/my/", endpoints::myEncryptionKey);
        server.route("POST", "api/v4/teams/encryption-key/", endpoints::storeEncryptionKey);
        server.route("POST", "api/v4/teams/invitations/accept/", endpoints::acceptInvitation);
        server.route("GET", "api/v4/in-app-messages/", request -> InAppMessageEndpoints.messages(request, endpoints.inAppMessages(request)));
        server.route("POST", "api/v4/teams/access/confirm/", endpoints::confirmAccess);
        server.route("GET", "api/v4/teams/public-keys/", endpoints::publicKeys);
        server.route("GET", "api/v4/teams/shared-data/", endpoints::sharedData);
        server.route("DELETE", "api/v4/teams/", endpoints::deactivate);
        server.route("POST", "api/v4/teams/trial/extend/", endpoints::extendTrial);
    }

    private Team teamOf(BackendServer.Account account) {
        Object id = account.data.get(TEAM_ID);
        return id == null ? null : teams.get((Integer) id);
    }

    private static BackendServer.Reply noTeam() {
        return BackendServer.Reply.json(404, Map.of("detail", "You are not a member of a team."));
    }

    private static BackendServer.Reply notOwner() {
        return BackendServer.Reply.json(403, Map.of("detail", "Only the team owner can do this."));
    }

    private BackendServer.Reply createTrial(BackendServer.Request request) {
        BackendServer.Account account = request.account;
        if (account == null) {
            return BackendServer.unauthorized();
        }
        JsonObject body = request.json();
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return BackendServer.Reply.json(400, Map.of("name", List.of("This field may not be blank.")));
        }
        synchronized (this) {
            if (teamOf(account) != null) {
                return BackendServer.Reply.json(400, Map.of("detail", "You are already a member of a team."));
            }
            Team team = new Team(nextTeamId.getAndIncrement(), name, account);
            if (body.has("invites") && body.get("invites").isJsonArray()) {
                for (JsonElement invite : body.getAsJsonArray("invites")) {
                    String email = invite.getAsJsonObject().get("email").getAsString();
                    if (validEmail(email) && !invited(team, email) && !email.equalsIgnoreCase(account.email)) {
                        team.invitations.add(invitation(email));
                    }
                }
            }
            teams.put(team.id, team);
            account.data.put(TEAM_ID, team.id);
            account.data.put(TEAM, team);
            account.data.put(TEAM_OWNER, true);
            Map<String, Object> profile = AccountEndpoints.profile(account);
            Instant now = Instant.now();
            profile.put("plan_type", "Team");
            profile.put("user_type", "Trial");
            profile.put("period_from", now.toString());
            profile.put("period_until", now.plus(AccountEndpoints.TRIAL).toString());
            Map<String, Object> teamJson = teamJson(team, account);
            return BackendServer.Reply.json(201, Map.of("team", teamJson, "account", AccountEndpoints.accountJson(account)));
        }
    }

    /** The records the owner shares with the team, as a bulk, before the team is deactivated. */
    private BackendServer.Reply sharedData(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null || team.owner != request.account) {
            return notOwner();
        }
        return BackendServer.Reply.json(200, SyncEndpoints.sharedRecords(request.account).toString());
    }

    /** Once per team, while its trial runs or has just ended: moves the trial end on by TRIAL_EXTENSION. */
    private BackendServer.Reply extendTrial(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        if (team.owner != request.account) {
            return notOwner();
        }
        synchronized (request.account) {
            Map<String, Object> profile = AccountEndpoints.profile(request.account);
            if (!"Team".equals(profile.get("plan_type")) || !"Trial".equals(profile.get("user_type"))) {
                return BackendServer.Reply.json(400, Map.of("detail", "There is no team trial to extend."));
            }
            if (Boolean.TRUE.equals(profile.get("team_trial_extended"))) {
                return BackendServer.Reply.json(400, Map.of("detail", "The team trial has already been extended."));
            }
            Instant until = Instant.parse((String) profile.get("period_until"));
            Instant now = Instant.now();
            Instant extended = (until.isAfter(now) ? until : now).plus(AccountEndpoints.TRIAL_EXTENSION);
            profile.put("period_until", extended.toString());
            profile.put("team_trial_extended", true);
            return BackendServer.Reply.json(200, Map.of("valid_until", extended.toString()));
        }
    }

    /** Ends the owner's team: its members leave it, and the owner goes on with the Starter plan. */
    private BackendServer.Reply deactivate(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        if (team.owner != request.account) {
            return notOwner();
        }
        synchronized (this) {
            teams.remove(team.id);
            for (BackendServer.Account member : team.members) {
                member.data.remove(TEAM_ID);
                member.data.remove(TEAM);
                member.data.remove(TEAM_OWNER);
            }
            Map<String, Object> profile = AccountEndpoints.profile(request.account);
            profile.put("plan_type", "Starter");
            profile.put("user_type", "Free");
        }
        return BackendServer.Reply.json(200, Map.of("detail", "The team is deactivated."));
    }

    private BackendServer.Reply members(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        List<Object> results = new ArrayList<>();
        synchronized (this) {
            for (BackendServer.Account member : team.members) {
                results.add(Map.of("user_id", member.userId, "email", member.email,
                        "role", member == team.owner ? "owner" : "member"));
            }
        }
        return BackendServer.Reply.json(200, page(request, results));
    }

    /** The team's members, their devices and the public key each device published for the multi-key. */
    private BackendServer.Reply publicKeys(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        List<Object> users = new ArrayList<>();
        List<Object> devices = new ArrayList<>();
        List<Object> keys = new ArrayList<>();
        synchronized (this) {
            for (BackendServer.Account member : team.members) {
                users.add(Map.of("id", member.userId, "email", member.email));
                for (BackendServer.Device device : member.devices) {
                    devices.add(Map.of("id", device.id, "user_id", member.userId, "name", device.name));
                    if (device.publicKey != null) {
                        keys.add(Map.of("device_id", device.id, "public_key", device.publicKey,
                                "generated_at", String.valueOf(device.publicKeyGeneratedAt)));
                    }
                }
            }
        }
        return BackendServer.Reply.json(200, Map.of("users", users, "devices", devices, "public_keys", keys));
    }

    private BackendServer.Reply invitations(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        List<Object> results;
        synchronized (this) {
            results = new ArrayList<>(team.invitations);
        }
        return BackendServer.Reply.json(200, page(request, results));
    }

    private BackendServer.Reply invite(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        JsonObject body = request.json();
        String teamId = body.has("team_id") ? body.get("team_id").getAsString() : "";
        String email = body.has("email") ? body.get("email").getAsString().trim() : "";
        if (!teamId.equals(Integer.toString(team.id)) || team.owner != request.account) {
            return notOwner();
        }
        if (!validEmail(email)) {
            return BackendServer.Reply.json(400, Map.of("email", List.of("Enter a valid email address.")));
        }
        synchronized (this) {
            for (BackendServer.Account member : team.members) {
                if (member.email.equalsIgnoreCase(email)) {
                    return BackendServer.Reply.json(400, Map.of("email", List.of("This user is already a member of the team.")));
                }
            }
            if (invited(team, email)) {
                return BackendServer.Reply.json(400, Map.of("email", List.of("This user has already been invited.")));
            }
            Map<String, Object> invitation = invitation(email);
            team.invitations.add(invitation);
            return BackendServer.Reply.json(201, invitation);
        }
    }

    /** The owner's link for colleagues to join; asked too often it answers 429 with Retry-After. */
    private BackendServer.Reply invitationLink(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null || team.owner != request.account) {
            return BackendServer.Reply.json(400, Map.of("detail", "Only the owner of a team can share its invitation link."));
        }
        Instant now = Instant.now();
        Deque<Instant> recent = linkRequests.computeIfAbsent(request.account, a -> new ArrayDeque<>());
        synchronized (recent) {
            while (!recent.isEmpty() && !recent.peekFirst().isAfter(now.minus(LINK_WINDOW))) {
                recent.pollFirst();
            }
            if (recent.size() >= MAX_LINK_REQUESTS) {
                long wait = Math.max(1, Duration.between(now, recent.peekFirst().plus(LINK_WINDOW)).getSeconds());
                return BackendServer.Reply.json(429, Map.of("detail", "Request was throttled.")).header("Retry-After", Long.toString(wait));
            }
            recent.addLast(now);
        }
        return BackendServer.Reply.json(200, Map.of("invitation_link_url", server.baseUrl() + "teams/join/" + team.linkToken + "/"));
    }

    private BackendServer.Reply updateInfo(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        if (team.owner != request.account) {
            return notOwner();
        }
        JsonObject body = request.json();
        synchronized (this) {
            if (body.has("require_2fa")) {
                team.requireTwoFactorAuth = body.get("require_2fa").getAsBoolean();
            }
            return BackendServer.Reply.json(200, teamJson(team, request.account));
        }
    }

    private BackendServer.Reply membersAndInvites(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        List<Object> results = new ArrayList<>();
        synchronized (this) {
            for (BackendServer.Account member : team.members) {
                results.add(Map.of("email", member.email, "status", "member"));
            }
            for (Map<String, Object> invitation : team.invitations) {
                results.add(Map.of("email", invitation.get("email"), "status", "invited"));
            }
        }
        return BackendServer.Reply.json(200, page(request, results));
    }

    /** This member's copy of the team key, once one was stored for it; 404 before. */
    private BackendServer.Reply myEncryptionKey(BackendServer.Request request) {
        Team team = teamOf(request.account);
        Map<String, Object> key = team == null ? null : team.encryptedKeys.get(request.account.userId);
        if (key == null) {
            return BackendServer.Reply.json(404, Map.of("detail", "Not found."));
        }
        return BackendServer.Reply.json(200, key);
    }

    /** The caller joins the team that invited its email; the owner is then asked to confirm its access. */
    private BackendServer.Reply acceptInvitation(BackendServer.Request request) {
        synchronized (this) {
            if (teamOf(request.account) != null) {
                return BackendServer.Reply.json(400, Map.of("detail", "You are already a member of a team."));
            }
            for (Team team : teams.values()) {
                if (team.invitations.removeIf(i -> request.account.email.equalsIgnoreCase((String) i.get("email")))) {
                    team.members.add(request.account);
                    team.accessRequests.put(request.account.userId, nextNotificationId.getAndIncrement());
                    request.account.data.put(TEAM_ID, team.id);
                    request.account.data.put(TEAM, team);
                    return BackendServer.Reply.json(200, teamJson(team, request.account));
                }
            }
        }
        return BackendServer.Reply.json(404, Map.of("detail", "No invitation for this email."));
    }

    /** The owner's in-app messages: one confirm-access message per member waiting for it. */
    private List<Object> inAppMessages(BackendServer.Request request) {
        Team team = teamOf(request.account);
        List<Object> messages = new ArrayList<>();
        if (team != null && team.owner == request.account) {
            synchronized (this) {
                for (BackendServer.Account member : team.members) {
                    Integer id = team.accessRequests.get(member.userId);
                    if (id != null) {
                        messages.add(Map.of("id", id, "action_url", "termius-message://kex",
                                "team_member_user_id", member.userId, "team_member_username", member.email));
                    }
                }
            }
        }
        return messages;
    }

    /** The owner keeps a member's copy of the team key (the owner's own copy too), sealed on the owner's device. */
    private BackendServer.Reply storeEncryptionKey(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null || team.owner != request.account) {
            return team == null ? noTeam() : notOwner();
        }
        JsonObject body = request.json();
        Map<String, Object> key = new LinkedHashMap<>();
        key.put("encrypted_key", body.get("encrypted_key").getAsString());
        key.put("encrypted_with", Map.of("public_key", body.getAsJsonObject("encrypted_with").get("public_key").getAsString()));
        team.encryptedKeys.put(body.get("user_id").getAsInt(), key);
        return BackendServer.Reply.json(201, key);
    }

    /** The owner confirms a waiting member's access (user_id). */
    private BackendServer.Reply confirmAccess(BackendServer.Request request) {
        Team team = teamOf(request.account);
        if (team == null) {
            return noTeam();
        }
        if (team.owner != request.account) {
            return notOwner();
        }
        JsonObject body = request.json();
        int userId = body.has("user_id") ? body.get("user_id").getAsInt() : -1;
        if (team.accessRequests.remove(userId) == null) {
            return BackendServer.Reply.json(404, Map.of("detail", "No member waits for access."));
        }
        return BackendServer.Reply.json(200, Map.of("user_id", userId));
    }

    private Map<String, Object> invitation(String email) {
        Map<String, Object> invitation = new LinkedHashMap<>();
        invitation.put("id", nextInvitationId.getAndIncrement());
        invitation.put("email", email.trim().toLowerCase(Locale.ROOT));
        invitation.put("created_at", Instant.now().toString());
        return invitation;
    }

    private static boolean invited(Team team, String email) {
        for (Map<String, Object> invitation : team.invitations) {
            if (email.trim().equalsIgnoreCase((String) invitation.get("email"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Map<String, Object> teamJson(Team team, BackendServer.Account viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", team.id);
        json.put("name", team.name);
        json.put("owner", team.owner.email);
        json.put("is_owner", team.owner == viewer);
        json.put("require_2fa", team.requireTwoFactorAuth);
        return json;
    }

    /** One page of results by the request's limit and offset. */
    private static Map<String, Object> page(BackendServer.Request request, List<Object> all) {
        int offset = intParam(request, "offset", 0);
        int limit = intParam(request, "limit", 100);
        int from = Math.min(offset, all.size());
        int to = Math.min(all.size(), from + limit);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("count", all.size());
        json.put("results", new ArrayList<>(all.subList(from, to)));
        return json;
    }

    private static int intParam(BackendServer.Request request, String name, int fallback) {
        try {
            return Math.max(0, Integer.parseInt(request.query.getOrDefault(name, Integer.toString(fallback))));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

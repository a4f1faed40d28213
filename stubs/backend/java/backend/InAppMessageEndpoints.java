/*
 * Stand-in backend (see BackendServer): the account's in-app messages. An account not yet on the
 * new crypto (NewCryptoEndpoints.NEW_CRYPTO) is asked to migrate; a customer survey is sent to an
 * account by the operator (sendSurvey). A message a device reports as shown (forced) is not sent again.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class InAppMessageEndpoints {
    public static final String MIGRATE_TO_NEW_CRYPTO = "termius-message://migrate-to-new-crypto";
    public static final String CUSTOMER_SURVEY = "termius-message://ces-survey";
    private static final String MIGRATION_MESSAGE_ID = "in_app_migration_message_id";
    private static final String SURVEYS = "in_app_surveys";
    private static final String FORCED = "in_app_forced";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private InAppMessageEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "api/v4/in-app-messages/*", InAppMessageEndpoints::forced);
    }

    /** The operator offers the account the move to the new crypto; returns the message id. */
    public static int offerNewCryptoMigration(BackendServer.Account account) {
        return (Integer) account.data.computeIfAbsent(MIGRATION_MESSAGE_ID, k -> NEXT_ID.getAndIncrement());
    }

    /** The operator sends the account a customer survey; returns its message id. */
    @SuppressWarnings("unchecked")
    public static int sendSurvey(BackendServer.Account account, String title) {
        Map<String, Object> survey = new LinkedHashMap<>();
        int id = NEXT_ID.getAndIncrement();
        survey.put("id", id);
        survey.put("action_url", CUSTOMER_SURVEY);
        survey.put("title", title);
        ((List<Object>) account.data.computeIfAbsent(SURVEYS, k -> new CopyOnWriteArrayList<>())).add(survey);
        return id;
    }

    /** The ids of the account's messages that a device has shown. */
    @SuppressWarnings("unchecked")
    public static Set<Integer> forcedIds(BackendServer.Account account) {
        return (Set<Integer>) account.data.computeIfAbsent(FORCED, k -> ConcurrentHashMap.newKeySet());
    }

    /** GET api/v4/in-app-messages/ (routed by TeamEndpoints): the team's messages, then these. */
    @SuppressWarnings("unchecked")
    static BackendServer.Reply messages(BackendServer.Request request, List<Object> teamMessages) {
        BackendServer.Account account = request.account;
        Set<Integer> forced = forcedIds(account);
        List<Object> messages = new ArrayList<>();
        for (Object message : teamMessages) {
            if (!forced.contains((Integer) ((Map<String, Object>) message).get("id"))) {
                messages.add(message);
            }
        }
        Integer id = (Integer) account.data.get(MIGRATION_MESSAGE_ID);
        if (id != null && !Boolean.TRUE.equals(account.data.get(NewCryptoEndpoints.NEW_CRYPTO))) {
            if (!forced.contains(id)) {
                messages.add(Map.of("id", id, "action_url", MIGRATE_TO_NEW_CRYPTO));
            }
        }
        for (Object survey : (List<Object>) account.data.getOrDefault(SURVEYS, List.of())) {
            if (!forced.contains((Integer) ((Map<String, Object>) survey).get("id"))) {
                messages.add(survey);
            }
        }
        return BackendServer.Reply.json(200, messages);
    }

    /** POST api/v4/in-app-messages/{id}/forced/ */
    private static BackendServer.Reply forced(BackendServer.Request request) {
        String[] parts = request.path.split("/");
        if (parts.length < 5 || !"forced".equals(parts[4])) {
            return BackendServer.Reply.json(404, Map.of("detail", "Not found."));
        }
        try {
            forcedIds(request.account).add(Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return BackendServer.Reply.json(404, Map.of("detail", "Not found."));
        }
        return BackendServer.Reply.json(200, Map.of());
    }
}

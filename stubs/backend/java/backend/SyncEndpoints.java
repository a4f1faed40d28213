/*
 * Stand-in backend (see BackendServer): full sync. Each account keeps, per set of records
 * ("groups", "hosts", ...), the records its devices sent with the server time of their last
 * change, and the ids deleted with the time of deletion. A bulk answers with everything changed
 * after the device's last sync; the device's own records of this bulk come back with its
 * local_id. Server time is the clock's time in milliseconds, each bulk's later than the one
 * before, sent as ISO 8601 in UTC (the app shows it as the last sync). A device that sends more than
 * MAX_REQUESTS bulks within WINDOW_MS is told to wait (429 with Retry-After). A team's shared records
 * (content "shared", or kept as the team's) are the team's, kept in its owner's store: a member's bulk
 * changes them there and receives them with its own; a record the owner stops sharing leaves the members.
 * Record ids are unique across accounts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class SyncEndpoints {
    static final int MAX_REQUESTS = 20;
    static final long WINDOW_MS = 5_000L;

    private static final AtomicLong clock = new AtomicLong();
    private static final AtomicLong nextId = new AtomicLong(1);

    private static final class Record {
        JsonObject content;
        long changedAt;
    }

    /** An account's synced data. */
    private static final class Store {
        final Map<String, Map<Long, Record>> sets = new ConcurrentHashMap<>();
        final Map<String, Map<Long, Long>> deleted = new ConcurrentHashMap<>();
    }

    private static final Map<BackendServer.Device, Deque<Long>> requestTimes = new ConcurrentHashMap<>();

    private SyncEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "api/v5/bulk/", SyncEndpoints::bulk);
        server.route("POST", "api/v5/device/activate/", request -> {
            request.device.active = request.json().has("active") && request.json().get("active").getAsBoolean();
            return BackendServer.Reply.json(200, Map.of("active", request.device.active));
        });
        server.route("PUT", "api/v5/settings/", request -> {
            JsonObject settings = request.json().getAsJsonObject("settings");
            request.account.data.put("settings", settings == null ? new JsonObject() : settings);
            JsonObject answer = new JsonObject();
            answer.add("settings", (JsonObject) request.account.data.get("settings"));
            return BackendServer.Reply.json(200, answer.toString());
        });
        server.route("POST", "api/v5/account/verify-email/", request -> {
            int sent = (Integer) request.account.data.merge("verification_mails", 1, (a, b) -> (Integer) a + (Integer) b);
            return BackendServer.Reply.json(200, Map.of("sent", sent));
        });
        server.route("POST", "api/v5/device/logout/", request -> {
            server.removeDevice(request.device);
            return BackendServer.Reply.json(200, Map.of("detail", "Logged out."));
        });
    }

    private static BackendServer.Reply bulk(BackendServer.Request request) {
        long waitMs = throttle(request.device);
        if (waitMs > 0) {
            return BackendServer.Reply.json(429, Map.of("detail", "Request was throttled."))
                    .header("Retry-After", String.valueOf((waitMs + 999) / 1000));
        }
        Store store = (Store) request.account.data.computeIfAbsent("sync", k -> new Store());
        TeamEndpoints.Team team = (TeamEndpoints.Team) request.account.data.get(TeamEndpoints.TEAM);
        Store teamStore = team == null || team.owner == request.account ? null
                : (Store) team.owner.data.computeIfAbsent("sync", k -> new Store());
        JsonObject body = request.json();
        JsonObject answerSets = new JsonObject();
        JsonObject answerDeleted = new JsonObject();
        synchronized (clock) {
            long now = clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
            long lastSynced = body.has("last_synced") && !body.get("last_synced").isJsonNull()
                    ? Instant.parse(body.get("last_synced").getAsString()).toEpochMilli() : 0L;
            Map<String, Map<Long, Long>> localIds = new ConcurrentHashMap<>();
            if (body.has("sets")) {
                for (Map.Entry<String, JsonElement> set : body.getAsJsonObject("sets").entrySet()) {
                    Map<Long, Long> echo = localIds.computeIfAbsent(set.getKey(), k -> new ConcurrentHashMap<>());
                    for (JsonElement element : set.getValue().getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        long id = item.has("id") && !item.get("id").isJsonNull() ? item.get("id").getAsLong() : nextId.getAndIncrement();
                        Store target = teamStore != null && (shared(item.getAsJsonObject("content"))
                                || records(teamStore, set.getKey()).containsKey(id)) ? teamStore : store;
                        if (target != store) {
                            records(store, set.getKey()).remove(id);
                        }
                        Record record = records(target, set.getKey()).computeIfAbsent(id, k -> new Record());
                        record.content = item.getAsJsonObject("content");
                        record.changedAt = now;
                        if (item.has("local_id") && !item.get("local_id").isJsonNull()) {
                            echo.put(id, item.get("local_id").getAsLong());
                        }
                    }
                }
            }
            if (body.has("deleted_sets")) {
                for (Map.Entry<String, JsonElement> set : body.getAsJsonObject("deleted_sets").entrySet()) {
                    for (JsonElement id : set.getValue().getAsJsonArray()) {
                        Store target = teamStore != null && records(teamStore, set.getKey()).containsKey(id.getAsLong()) ? teamStore : store;
                        records(target, set.getKey()).remove(id.getAsLong());
                        target.deleted.computeIfAbsent(set.getKey(), k -> new ConcurrentHashMap<>()).put(id.getAsLong(), now);
                    }
                }
            }
            answer(store, false, lastSynced, localIds, answerSets, answerDeleted);
            if (teamStore != null) {
                answer(teamStore, true, lastSynced, localIds, answerSets, answerDeleted);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("now", Instant.ofEpochMilli(now).toString());
            answer.add("sets", answerSets);
            answer.add("deleted_sets", answerDeleted);
            return BackendServer.Reply.json(200, answer.toString());
        }
    }

    /** Adds the store's records changed after lastSynced (only the shared ones for [sharedOnly]) and deletions to the answer. */
    private static void answer(Store store, boolean sharedOnly, long lastSynced, Map<String, Map<Long, Long>> localIds,
                               JsonObject answerSets, JsonObject answerDeleted) {
        for (Map.Entry<String, Map<Long, Record>> set : store.sets.entrySet()) {
            JsonArray changed = array(answerSets, set.getKey());
            Map<Long, Long> echo = localIds.getOrDefault(set.getKey(), Map.of());
            for (Map.Entry<Long, Record> entry : set.getValue().entrySet()) {
                if (entry.getValue().changedAt > lastSynced && sharedOnly && !shared(entry.getValue().content)) {
                    array(answerDeleted, set.getKey()).add(entry.getKey());
                } else if (entry.getValue().changedAt > lastSynced) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", entry.getKey());
                    item.addProperty("local_id", echo.get(entry.getKey()));
                    item.add("content", entry.getValue().content);
                    changed.add(item);
                }
            }
        }
        for (Map.Entry<String, Map<Long, Long>> set : store.deleted.entrySet()) {
            JsonArray ids = array(answerDeleted, set.getKey());
            set.getValue().forEach((id, at) -> {
                if (at > lastSynced) {
                    ids.add(id);
                }
            });
        }
    }

    private static JsonArray array(JsonObject sets, String name) {
        if (!sets.has(name)) {
            sets.add(name, new JsonArray());
        }
        return sets.getAsJsonArray(name);
    }

    private static Map<Long, Record> records(Store store, String set) {
        return store.sets.computeIfAbsent(set, k -> new ConcurrentHashMap<>());
    }

    private static boolean shared(JsonObject content) {
        return content.has("shared") && content.get("shared").getAsBoolean();
    }

    /** The account's groups and hosts marked shared, as a bulk answer with every such record. */
    static JsonObject sharedRecords(BackendServer.Account account) {
        Store store = (Store) account.data.computeIfAbsent("sync", k -> new Store());
        JsonObject sets = new JsonObject();
        synchronized (clock) {
            for (String name : new String[] {"groups", "hosts"}) {
                JsonArray shared = new JsonArray();
                store.sets.getOrDefault(name, Map.of()).forEach((id, record) -> {
                    if (shared(record.content)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", id);
                        item.add("content", record.content);
                        shared.add(item);
                    }
                });
                sets.add(name, shared);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("now", Instant.ofEpochMilli(clock.get()).toString());
        answer.add("sets", sets);
        answer.add("deleted_sets", new JsonObject());
        return answer;
    }

    /** 0 when the device may go on, else how long it has to wait. */
    private static long throttle(BackendServer.Device device) {
        Deque<Long> times = requestTimes.computeIfAbsent(device, k -> new ArrayDeque<>());
        synchronized (times) {
            long now = System.currentTimeMillis();
            while (!times.isEmpty() && now - times.peekFirst() >= WINDOW_MS) {
                times.pollFirst();
            }
            if (times.size() >= MAX_REQUESTS) {
                return WINDOW_MS - (now - times.peekFirst());
            }
            times.addLast(now);
            return 0;
        }
    }
}

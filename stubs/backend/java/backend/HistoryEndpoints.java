/*
 * Stand-in backend (see BackendServer): connection history. Each account keeps the connections
 * its devices sent, newest first, each with a server id; pages are read by offset and limit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HistoryEndpoints {
    private HistoryEndpoints() {
    }

    private static final class History {
        long nextId = 1;
        final List<JsonObject> entries = new ArrayList<>();
    }

    static void register(BackendServer server) {
        server.route("GET", "api/v5/history/", request -> {
            History history = history(request.account);
            int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "50"));
            synchronized (history) {
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(history.entries.size(), offset + limit); i++) {
                    page.add(history.entries.get(i));
                }
                return page(page, history.entries.size());
            }
        });
        server.route("POST", "api/v5/history/", request -> {
            History history = history(request.account);
            JsonArray created = new JsonArray();
            synchronized (history) {
                for (JsonElement connection : com.google.gson.JsonParser.parseString(request.body).getAsJsonArray()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", history.nextId++);
                    entry.add("connection", connection);
                    history.entries.add(0, entry);
                    created.add(entry);
                }
                return page(created, history.entries.size());
            }
        });
        server.route("DELETE", "api/v5/history/", request -> {
            History history = history(request.account);
            synchronized (history) {
                history.entries.clear();
            }
            return BackendServer.Reply.json(200, Map.of("total", 0));
        });
    }

    private static History history(BackendServer.Account account) {
        return (History) account.data.computeIfAbsent("history", k -> new History());
    }

    private static BackendServer.Reply page(JsonArray objects, int total) {
        JsonObject answer = new JsonObject();
        answer.add("objects", objects);
        answer.addProperty("total", total);
        return BackendServer.Reply.json(200, answer.toString());
    }
}

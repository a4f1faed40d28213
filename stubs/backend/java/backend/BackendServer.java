/*
 * Stand-in for the sync backend that the app talks to (base URL set by the app's settings). The
 * real service cannot be had here. This small HTTP server keeps everything in memory and answers
 * the endpoints the app calls from what it was sent: accounts and their devices with API keys,
 * and what each endpoint group in this folder adds. It listens on 127.0.0.1 only.
 *
 * Start: mvn -q test-compile && java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" backend.BackendServer 8080
 * (tests start it in-process with BackendServer.start(0)).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    /** One answer: status, JSON (or plain text) body and extra headers. */
    public static final class Reply {
        final int status;
        final String body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, body instanceof String ? (String) body : GSON.toJson(body), "application/json");
        }

        public static Reply text(int status, String body) {
            return new Reply(status, body, "text/plain");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Request headers, names in lower case (first value of each). */
        public final Map<String, String> headers;
        public final String body;
        public final Account account;
        public final Device device;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body, Account account, Device device) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.account = account;
            this.device = device;
        }

        public JsonObject json() {
            JsonElement element = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    /** A device signed in to an account; its API key goes in the Authorization header. */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_DEVICE_ID = new java.util.concurrent.atomic.AtomicInteger();

    public static final class Device {
        public final String apiKey = UUID.randomUUID().toString().replace("-", "");
        public final String name;
        public final int id = NEXT_DEVICE_ID.incrementAndGet();
        public boolean active = true;
        /** The public key (OpenSSH form) the device published for its team's multi-key, and when; null until then. */
        public volatile String publicKey;
        public volatile String publicKeyGeneratedAt;

        Device(String name) {
            this.name = name;
        }
    }

    /** An account and all it stored; each endpoint group keeps its own data in `data`. */
    public static final class Account {
        public final int userId;
        public final String email;
        /** Changed by the account's change-password call (for a single sign-on account: its passphrase). */
        public volatile String password;
        public final List<Device> devices = new ArrayList<>();
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        Account(int userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Device> devicesByKey = new ConcurrentHashMap<>();
    private final Map<Device, Account> accountOfDevice = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        Endpoints.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is pointed at, with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds a route for signed-in devices: a request without a known device key gets 401. "POST
     * api/v1/x/" and "GET api/v1/x/" are different routes.
     */
    public void route(String method, String path, Handler handler) {
        publicRoute(method, path, request -> request.account == null ? unauthorized() : handler.handle(request));
    }

    /**
     * Adds a route that anyone may call. A path ending in "*" answers every path that starts with
     * what stands before the star.
     */
    public void publicRoute(String method, String path, Handler handler) {
        if (path.endsWith("*")) {
            prefixRoutes.put(method + " " + path.substring(0, path.length() - 1), handler);
        } else {
            routes.put(method + " " + normalize(path), handler);
        }
    }

    /** Creates a new account; null when the email already has one. */
    public synchronized Account register(String email, String password) {
        if (accounts.containsKey(email)) {
            return null;
        }
        Account account = new Account(nextUserId++, email, password);
        accounts.put(email, account);
        return account;
    }

    /** Creates an account, or returns the one with this email when the password matches. */
    public synchronized Account account(String email, String password) {
        Account account = accounts.get(email);
        if (account == null) {
            account = new Account(nextUserId++, email, password);
            accounts.put(email, account);
        }
        return account.password.equals(password) ? account : null;
    }

    /** Apps below this version get the 490 answer from now on (a release the backend stops serving). */
    public void setMinimumAppVersion(String version) {
        ClientVersions.MINIMUM_APP_VERSION = version;
    }

    /** The account with this email, or null. */
    public Account findAccount(String email) {
        return accounts.get(email);
    }

    public synchronized Device addDevice(Account account, String name) {
        Device device = new Device(name);
        account.devices.add(device);
        devicesByKey.put(device.apiKey, device);
        accountOfDevice.put(device, account);
        return device;
    }

    /** Ends a device's session: its key is no longer accepted. */
    public synchronized void removeDevice(Device device) {
        devicesByKey.remove(device.apiKey);
        Account account = accountOfDevice.remove(device);
        if (account != null) {
            account.devices.remove(device);
        }
    }

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p : p + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
            if (handler == null) {
                handler = prefixHandler(exchange.getRequestMethod() + " " + path);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(java.util.Locale.ROOT), values.get(0)));
            Reply reply = ClientVersions.check(headers);
            if (reply != null) {
                // An app below the lowest version served gets no answer but this one.
            } else if (handler == null) {
                reply = Reply.json(404, Map.of("detail", "Not found"));
            } else {
                Device device = null;
                Account account = null;
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.startsWith("DeviceToken ")) {
                    device = devicesByKey.get(auth.substring("DeviceToken ".length()));
                    account = device == null ? null : accountOfDevice.get(device);
                }
                byte[] bytes;
                try (InputStream in = exchange.getRequestBody()) {
                    bytes = in.readAllBytes();
                }
                reply = handler.handle(new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()), headers,
                        new String(bytes, StandardCharsets.UTF_8), account, device));
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = ("{\"detail\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private Handler prefixHandler(String methodAndPath) {
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (methodAndPath.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** 401 for requests without a known device key. */
    public static Reply unauthorized() {
        return Reply.json(401, Map.of("detail", "Invalid token."));
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on " + backend.baseUrl());
    }
}

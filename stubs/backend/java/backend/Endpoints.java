/* Stand-in backend (see BackendServer): the list of endpoint groups it answers. */
package backend;

final class Endpoints {
    private Endpoints() {
    }

    static void register(BackendServer server) {
        AccountEndpoints.register(server);
        AuthEndpoints.register(server);
        TeamEndpoints.register(server);
        BreachEndpoints.register(server);
        SyncEndpoints.register(server);
        HistoryEndpoints.register(server);
        SsoEndpoints.register(server);
        NewCryptoEndpoints.register(server);
        InAppMessageEndpoints.register(server);
    }
}

package standin;

/**
 * The log endpoints: /log/error keeps the error reports, /log-data/create the events (it answers
 * code 1, as log endpoints do).
 */
final class LogEndpoints {
    private LogEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/log/error", request -> StandInServer.ok(null));
        server.route("/log-data/create", request -> "{\"code\":1,\"msg\":\"\"}");
    }
}

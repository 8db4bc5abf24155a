/*
 * Stand-in server: the core endpoints of the SDK's server (role reports).
 */
package server;

class CoreEndpoints {

    static void register(StandInServer server) {
        String report = "api/analytics/userLog/report/";
        server.route(report, request -> {
            String refusal = server.refusal(request, report);
            return refusal != null ? refusal : StandInServer.ret(0, "ok");
        });
    }
}

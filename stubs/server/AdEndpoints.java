/*
 * Stand-in server: the ad plugin's device report (api/other/device/report/<appId>). It remembers the
 * devices it has seen: a report marked first_start "start" activates a device, "unStart" is a later
 * start of a device; other marks, or a later start of a device never activated, are refused.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AdEndpoints {

    /** Starts reported per device (deviceID + oaID). */
    private static final Map<String, Integer> starts = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        String report = "api/other/device/report/";
        server.route(report, request -> {
            String refusal = server.refusal(request, report);
            if (refusal != null) {
                return refusal;
            }
            String device = request.params.get("deviceID") + "/" + request.params.get("oaID");
            String mark = request.params.get("first_start");
            if ("start".equals(mark)) {
                starts.put(device, 1);
                return StandInServer.ret(0, "设备已激活");
            }
            if ("unStart".equals(mark) && starts.containsKey(device)) {
                return StandInServer.ret(0, "第 " + starts.merge(device, 1, Integer::sum) + " 次启动");
            }
            return StandInServer.ret(117, "设备未激活");
        });
    }
}

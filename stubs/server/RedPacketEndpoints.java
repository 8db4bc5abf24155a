/*
 * Stand-in server: the red-packet page (Redpacket_Baseurl). It is opened for the user whose token
 * the query carries and shows that user's role; its buttons call the SDK's page bridge,
 * window.Android.appAction(json) with action and callback.
 */
package server;

import java.net.URLDecoder;
import java.util.Map;

class RedPacketEndpoints {

    static void register(StandInServer server) {
        server.route("redpacket/", request -> {
            Map<String, String> p = request.params;
            if (!server.appId().equals(p.get("appId"))) {
                return "<html><body>应用不存在</body></html>";
            }
            String userID = text(p.get("userID"));
            if (!LoginEndpoints.tokenValid(userID, text(p.get("token")))) {
                return "<html><body>请先登录</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>红包</title></head><body><h1>红包</h1><p>用户 "
                    + userID + "，角色 " + text(p.get("roleName")) + "（" + text(p.get("roleId")) + "，"
                    + text(p.get("severName")) + "，" + text(p.get("roleLevel")) + " 级）。</p><p id=\"out\"></p>"
                    + "<script>function app(a){return window.Android.appAction(JSON.stringify({action:a,callback:'onWX'}));}"
                    + "function onWX(r){document.getElementById('out').innerText=r;}</script>"
                    + "<button onclick=\"onWX(app('10000'))\">角色信息</button> <button onclick=\"app('10002')\">微信授权</button> "
                    + "<button onclick=\"app('10200')\">计时器</button> <button onclick=\"app('10001')\">退出登录</button></body></html>";
        });
    }

    /** A query value as sent (URL-encoded), decoded and made safe for the page. */
    private static String text(String value) throws Exception {
        return value == null ? "" : URLDecoder.decode(value, "UTF-8").replace("&", "&amp;").replace("<", "&lt;");
    }
}

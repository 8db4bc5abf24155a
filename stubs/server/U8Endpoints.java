/*
 * Stand-in server: the U8 login-verification server (U8_AUTH_URL of
 * assets/u8_developer_config.properties). It checks the request's sign with U8_APPKEY and the
 * SDK login's token, and answers the U8 user of that SDK account, creating it on first sight.
 */
package server;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

class U8Endpoints {

    static void register(StandInServer server) throws Exception {
        Properties config = new Properties();
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("src/main/assets/u8_developer_config.properties"), StandardCharsets.UTF_8)) {
            config.load(in);
        }
        Map<String, Integer> u8UserIds = new HashMap<>();
        server.route(URI.create(config.getProperty("U8_AUTH_URL")).getPath().substring(1), request -> {
            String extension = URLDecoder.decode(request.params.get("extension"), "UTF-8");
            String expected = StandInServer.md5("appID=" + request.params.get("appID")
                    + "channelID=" + request.params.get("channelID") + "extension=" + extension
                    + config.getProperty("U8_APPKEY"));
            JSONObject login = new JSONObject(extension);
            String sdkUserID = login.optString("userID");
            if (!expected.equals(request.params.get("sign"))
                    || !config.getProperty("U8_APPID").equals(request.params.get("appID"))
                    || !LoginEndpoints.tokenValid(sdkUserID, login.optString("token"))) {
                return new JSONObject().put("state", 2).toString();
            }
            Integer userID;
            synchronized (u8UserIds) {
                userID = u8UserIds.get(sdkUserID);
                if (userID == null) {
                    userID = 100001 + u8UserIds.size();
                    u8UserIds.put(sdkUserID, userID);
                }
            }
            JSONObject data = new JSONObject()
                    .put("userID", userID)
                    .put("sdkUserID", sdkUserID)
                    .put("username", userID + ".u8")
                    .put("token", UUID.randomUUID().toString().replace("-", ""));
            return new JSONObject().put("state", 1).put("data", data).toString();
        });
    }
}

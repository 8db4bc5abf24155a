/*
 * Stand-in server: the pay endpoints of the SDK's server, a plain billing stand-in. h5pay creates an
 * unpaid order from the signed request and answers the stand-in's own pay page; api/order/check
 * lists as paid only the orders a test has marked paid; the U8 channel's H5 pay page. No page takes
 * money: an order stays unpaid unless a test calls markPaid.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayEndpoints {

    /** One order the stand-in created. */
    static class Order {
        final String orderId;
        final Map<String, String> params;
        volatile boolean paid;

        Order(String orderId, Map<String, String> params) {
            this.orderId = orderId;
            this.params = params;
        }
    }

    private static final AtomicInteger nextId = new AtomicInteger(5000000);
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();

    /** Marks the stand-in's order paid, as the payment provider would; false for an unknown id. */
    public static boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    static void register(StandInServer server) {
        String base = server.metaData.get("Ying_BaseUrl");
        server.route("h5pay/", request -> {
            String refusal = server.refusal(request, "h5pay/");
            if (refusal != null) {
                return refusal;
            }
            Order order = new Order("P" + nextId.incrementAndGet(), request.params);
            orders.put(order.orderId, order);
            return StandInServer.ret(0, "下单成功", new JSONObject()
                    .put("url", base + "paypage/" + order.orderId)
                    .put("referer", base)
                    .put("orderId", order.orderId));
        });
        // The stand-in's pay page: it shows the order and hands back to the SDK through its bridge.
        server.route("paypage/", request -> {
            Order order = orders.get(request.tail("paypage/"));
            return order == null ? "<html><body>订单不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h1>支付</h1><p>订单 "
                    + order.orderId + "，" + order.params.get("productID") + "，" + order.params.get("money")
                    + " 元，" + (order.paid ? "已支付" : "未支付") + "。</p>"
                    + "<button onclick=\"window.PrisaNo.closeWindow()\">返回游戏</button></body></html>";
        });
        server.route("api/order/check/", request -> {
            JSONObject body = new JSONObject(request.body);
            JSONArray asked = body.getJSONArray("orders");
            String signed = new JSONObject().put("orders", asked.toString()).toString();
            if (!request.tail("api/order/check/").equals(server.appId())) {
                return new JSONObject().put("code", 1002).put("msg", "应用不存在").toString();
            }
            if (!StandInServer.md5(signed + server.metaData.get("Ying_AppSecret")).equals(body.optString("sign"))) {
                return new JSONObject().put("code", 1001).put("msg", "签名错误").toString();
            }
            JSONArray paid = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                Order order = orders.get(asked.getString(i));
                if (order != null && order.paid) {
                    paid.put(new JSONObject()
                            .put("orderId", order.orderId)
                            .put("price", Math.round(Double.parseDouble(order.params.get("money")) * 100))
                            .put("type", "goods")
                            .put("name", new JSONObject(order.params.get("payPlatformData")).optString("subject"))
                            .put("id", order.params.get("productID")));
                }
            }
            return new JSONObject().put("code", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("orders", paid)).toString();
        });
        // The U8 channel's H5 pay page (U8Pay): its bridge is window.Android.appAction, and the
        // link parameter leads back to the game.
        server.route("channel/index.html", request -> {
            Map<String, String> p = request.params;
            if (p.get("orderID") == null || p.get("link") == null) {
                return "<html><body>参数错误</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h1>支付</h1><p>订单 "
                    + p.get("orderID") + "，方式 " + p.get("type") + "，用户 " + p.get("userID") + "。</p>"
                    + "<button onclick='window.Android.appAction(JSON.stringify({action:\"10002\","
                    + "data:{userpay:\"\",delay:1500}}))'>完成</button> <a href=\"" + p.get("link")
                    + "\">返回游戏</a></body></html>";
        });
    }
}

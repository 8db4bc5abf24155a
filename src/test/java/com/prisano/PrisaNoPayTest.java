/*
 * Robolectric tests of PrisaNo.pay: argument checks, the signed h5pay order sent to the server,
 * the web pay page started for a result, and order polling that reports paid orders to an ad
 * plugin. Pay needs a logged-in account, so tests first log in through TestSupport. Orders created
 * by pay are kept in OrderInfoSP; after a restart they are checked against the server, a paid one
 * leaves the list and is reported to the registered IAdvert plugin, and the test's plugin records
 * each report in purchases. The polling timer is driven by advancing the main looper's clock, not
 * by real time.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lormevan.base.plugin.interfaces.IAdvert;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.utils.YingSP;
import com.lormevan.pay.PayActivityWeb;
import com.lormevan.pay.polling.OrderInfoSP;
import com.yingpay.PayParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.LoginEndpoints;
import server.PayEndpoints;
import server.StandInServer;
import support.TestSupport;

public class PrisaNoPayTest extends TestSupport {

    private StandInServer server;
    private Activity activity;
    private Integer code;
    /**
     * Filled by the Advert plugin; each map is one reported purchase with the keys the SDK sends.
     */
    private final List<Map<String, String>> purchases = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.freshServer();
        LoginEndpoints.addAccount("payer01", "pass1234");
        activity = launchGame(loggedOut -> { });
    }

    @Test
    public void payCreatesTheSignedOrderAndClosingItsPageFinishes() throws Exception {
        logIn();
        PrisaNo.getInstance().pay(param("6.50", "cp20240001"), c -> code = c);

        ShadowActivity.IntentForResult started = waitForPayPage();
        StandInServer.Request order = server.last("h5pay/1001");
        // The server checks the order's signature against the parameters it received.
        assertTrue(server.signValid(order));
        assertEquals("6.50", order.params.get("money"));
        assertEquals("cp20240001", order.params.get("cpOrderID"));
        // The product ID travels as body inside payPlatformData, and the CP order ID is copied
        // into the ad context.
        assertEquals("gem60", new JSONObject(order.params.get("payPlatformData")).getString("body"));
        assertEquals("cp20240001", new JSONObject(order.params.get("ad")).getJSONObject("ReYun")
                .getJSONObject("context").getString("_transactionid"));
        JSONObject answer = new JSONObject(order.answer);
        assertEquals(PayActivityWeb.class.getName(), started.intent.getComponent().getClassName());
        // The page is started with the referer from the server's answer and loads the URL from it.
        assertEquals(answer.getString("referer"), started.intent.getStringExtra("referer"));

        PayActivityWeb page = Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup().get();
        WebView web = page.findViewById(id("pay_webview"));
        assertEquals(answer.getString("url"), shadowOf(web).getLastLoadedUrl());
        // A volume key neither reports a result nor finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(code);
        assertFalse(page.isFinishing());
        ((PayActivityWeb.JSHook) shadowOf(web).getJavascriptInterface("PrisaNo")).closeWindow();
        assertEquals(Integer.valueOf(3), code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void payWithoutLoginOrWithAnInvalidParamFailsWithoutARequest() {
        PrisaNo.getInstance().pay(param("6", "cp20240001"), c -> code = c);
        // Without a login the code arrives during the call and no request is made.
        assertEquals(Integer.valueOf(2), code);

        logIn();
        // Rejected cases: money with three decimals, money that is not a number, a CP order ID
        // with a hyphen, and a missing CP order ID; each answers 2 during the call.
        for (PayParam bad : new PayParam[]{param("6.505", "cp20240001"), param("六元", "cp20240001"),
                param("6", "cp-2024"), param("6", null)}) {
            code = null;
            PrisaNo.getInstance().pay(bad, c -> code = c);
            assertEquals(Integer.valueOf(2), code);
        }
        // Idling first lets any request posted to the main looper be made before the server is
        // checked for one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("h5pay/"));
    }

    @Test
    public void refusedSignOpensNoPayPage() {
        logIn();
        // A different saved secret makes the client's signature disagree with the server, which
        // refuses the order.
        YingSP.saveAppSecret("another-secret");
        PrisaNo.getInstance().pay(param("6", "cp20240001"), c -> code = c);

        waitFor("the refusal", () -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(2), code);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused order is not stored for polling.
        assertTrue(OrderInfoSP.getInstance().getOrderList().isEmpty());
    }

    @Test
    public void pollingConfirmsOnlyTheOrderMarkedPaidEvenAfterARestart() throws Exception {
        logIn();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            PrisaNo.getInstance().pay(param("6", "cp2024000" + i), c -> code = c);
            waitForPayPage();
            // The order ID is the one the server assigned in its answer to the latest h5pay
            // request.
            ids[i] = new JSONObject(server.last("h5pay/").answer).getString("orderId");
        }
        // Clears requests so the wait below sees only the check made by the relaunched game.
        server.clearRequests();
        activity = launchGame(loggedOut -> { });
        // Registered after the relaunch so its payInfoAD records what the polling reports.
        registerPlugin("ad", new Advert());
        // The restarted app polls at once and finds both orders unpaid.
        waitForCheck();
        assertEquals(Arrays.asList(ids), OrderInfoSP.getInstance().getOrderList());

        // markPaid returns true when the server knows the order.
        assertTrue(PayEndpoints.markPaid(ids[0]));
        poll();
        assertEquals(1, purchases.size());
        assertEquals(ids[0], purchases.get(0).get("orderID"));
        assertEquals("6", purchases.get(0).get("price"));
        assertEquals("true", purchases.get(0).get("payStatus"));
        assertEquals("gem60", purchases.get(0).get("id"));
        assertEquals("六十钻石", purchases.get(0).get("name"));
        // The paid order leaves the stored list, and the unpaid one stays.
        assertEquals(Arrays.asList(ids[1]), OrderInfoSP.getInstance().getOrderList());

        poll();
        // A later tick reports nothing more: the confirmed order is not reported twice.
        assertEquals(1, purchases.size());
        assertEquals(Arrays.asList(ids[1]), OrderInfoSP.getInstance().getOrderList());
    }

    /** Lets the 30 s polling timer tick once, without waiting 30 real seconds. */
    private void poll() throws Exception {
        // Clearing first makes waitForCheck wait for this tick's check rather than an earlier one.
        server.clearRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitForCheck();
    }

    /** Waits until the stand-in has answered the order check and the SDK has handled the answer. */
    private void waitForCheck() {
        waitFor("the order check", () -> {
            StandInServer.Request check = server.last("api/order/check/1001");
            // A recorded request without an answer is still in progress, so the wait goes on.
            return check != null && check.answer != null;
        });
        landRequests();
    }

    private ShadowActivity.IntentForResult waitForPayPage() {
        waitFor("the pay page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Each pay page is started with request code 2.
        assertEquals(2, started.requestCode);
        return started;
    }

    private void logIn() {
        // Starts at -1 so the wait ends only on login code 0.
        int[] result = {-1};
        PrisaNo.getInstance().login((c, d) -> result[0] = c);
        TestSupport.logInWithAccount("payer01", "pass1234", () -> result[0] == 0);
    }

    private static PayParam param(String money, String cpOrderID) {
        // Every order uses these fixed fields; only the money and the CP order ID vary per test.
        PayParam param = new PayParam();
        param.money = money;
        param.cpOrderID = cpOrderID;
        param.userID = "payer01";
        param.productID = "gem60";
        param.productName = "六十钻石";
        param.serverID = "s1";
        param.roleID = "r1";
        return param;
    }

    /** A stand-in "ad" plugin that records the purchases reported to it. */
    private class Advert extends Plugin implements IAdvert {
        @Override
        protected void onInitialize(android.content.Context appContext) {
        }

        @Override
        public void register(String uid, String loginType) {
        }

        @Override
        public void loginSuccess(String uid) {
        }

        @Override
        public void logout() {
        }

        @Override
        public void payInfoAD(Map<String, String> pay) {
            // Each report becomes one entry, in arrival order.
            purchases.add(pay);
        }
    }
}

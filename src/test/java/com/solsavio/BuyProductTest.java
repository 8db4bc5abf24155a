/*
 * Robolectric tests of purchases the game starts through NtModule.BuyProduct, with
 * UnityPlayerActivity as the host. setUp starts a fresh server, adds an account, builds the
 * activity and sends AppStartup, then waits until onAppStartup shows up in the messages sent to
 * Unity, which sent() searches. A product whose Extension is a plain string goes through the SDK's
 * signed h5pay order and pay page. An Extension object of type 2 opens a U8Webview dialog on the
 * channel page and sends no h5pay request. Private fields are reached by reflection to get at the
 * dialog's WebView and the SDK's config map.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lormevan.pay.PayActivityWeb;
import com.solsavio.jltx.UnityPlayerActivity;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Webview;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** A purchase as the game makes it, through NtModule.BuyProduct, U8Pay and the channel's plugins. */
public class BuyProductTest extends TestSupport {

    private StandInServer server;
    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() {
        server = freshServer();
        LoginEndpoints.addAccount("gamer01", "pass1234");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NtModule.AppStartup("{}");
        // Startup answers asynchronously, so the test polls UnityPlayer.messages for onAppStartup.
        waitFor("the startup", () -> sent("onAppStartup"));
    }

    @Test
    public void buyProductOrdersThroughTheSdkAndOpensItsPayPage() throws Exception {
        NtModule.AuthLogin("{}");
        // Idling runs the posted login dialog before logInWithAccount fills it in; the login is
        // done once onSDKLoginSucess is sent to Unity.
        shadowOf(Looper.getMainLooper()).idle();
        logInWithAccount("gamer01", "pass1234", () -> sent("onSDKLoginSucess"));

        NtModule.BuyProduct(product("cp-note"));
        waitFor("the pay page", () -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
        StandInServer.Request order = server.last("h5pay/1001");
        assertTrue(server.signValid(order));
        // Mount 600 arrives as money 6, so the amount is divided by 100.
        assertEquals("6", order.params.get("money"));
        // Order and RoleId of the product become cpOrderID and roleID in the order.
        assertEquals("cp20240009", order.params.get("cpOrderID"));
        assertEquals("gamer01", order.params.get("userID"));
        assertEquals("r9", order.params.get("roleID"));
        assertEquals("http://127.0.0.1:18900/game/payCallback", order.params.get("gameCallbackUrl"));

        ShadowActivity.IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
        JSONObject answer = new JSONObject(order.answer);
        assertEquals(answer.getString("referer"), started.intent.getStringExtra("referer"));
        PayActivityWeb page = Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup().get();
        WebView web = page.findViewById(id("pay_webview"));
        assertEquals(answer.getString("url"), shadowOf(web).getLastLoadedUrl());

        // Leaving the page cancels: the aggregator hears the failure.
        List<Integer> results = u8Results();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the one result 11 reaches the listeners once the looper has run.
        assertEquals(Arrays.asList(11), results);
    }

    @Test
    public void channelPayOpensTheChannelPageThatClosesOnItsActionOrItsReturnLink() throws Exception {
        NtModule.BuyProduct(product("{\"type\":\"2\",\"nonce\":\"n1\",\"user_id\":\"u9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        U8Webview dialog = (U8Webview) ShadowDialog.getLatestDialog();
        WebView web = webView(dialog);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // With the query dropped the base page is compared; the query carries type, order ID,
        // nonce, user ID and the return link.
        assertEquals("http://127.0.0.1:18900/channel/index.html", page.buildUpon().clearQuery().build().toString());
        assertEquals("2", page.getQueryParameter("type"));
        assertEquals("cp20240009", page.getQueryParameter("orderID"));
        assertEquals("n1", page.getQueryParameter("nonce"));
        assertEquals("u9", page.getQueryParameter("userID"));
        assertEquals("acingaction1001://main_activity", page.getQueryParameter("link"));
        // This path makes no h5pay order.
        assertNull(server.last("h5pay/"));

        // The page's bridge, as its script calls it: action 10002 closes the page after the delay.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method appAction = bridge.getClass().getDeclaredMethod("appAction", String.class);
        // setAccessible lets the call through whatever the method's access is.
        appAction.setAccessible(true);
        appAction.invoke(bridge, "{\"action\":\"10002\",\"data\":{\"userpay\":\"\",\"delay\":300}}");
        // Still showing right after the call, because the close waits for the 300 ms delay given
        // in the data.
        assertTrue(dialog.isShowing());
        waitFor("the delayed close", () -> !dialog.isShowing());

        // Pages navigate with the Referer; the return link closes the page.
        NtModule.BuyProduct(product("{\"type\":\"2\",\"nonce\":\"n2\",\"user_id\":\"u9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object shows again, so the earlier WebView is still the one in use.
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18900/channel/next");
        // Other URLs are loaded by the client with a Referer of the page's scheme, host and port.
        assertEquals("http://127.0.0.1:18900", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getQueryParameter("link"));
        // The return link from the page's query closes the dialog.
        assertFalse(dialog.isShowing());

        // An auth URL on the scheme's own port gives a host without one.
        Field configs = SDKParams.class.getDeclaredField("configs");
        configs.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> config = (Map<String, String>) configs.get(U8SDK.getInstance().getSDKParams());
        // Changing the private map in place affects the running SDK; the new auth URL has no port.
        config.put("U8_AUTH_URL", "http://127.0.0.1/user/verifyAccount");
        NtModule.BuyProduct(product("{\"type\":\"2\",\"nonce\":\"n3\",\"user_id\":\"u9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The channel page URL is then built on the host alone, with no port.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/channel/index.html?"));
    }

    private static boolean sent(String method) {
        // m[1] is the method name of each message sent to Unity.
        return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
    }

    private static String product(String extension) throws Exception {
        // Extension picks the path the purchase takes; the other fields stay the same for every
        // call.
        return new JSONObject().put("Mount", 600).put("ItemName", "六十钻石").put("Count", 60)
                .put("ProductId", "gem60").put("ChargePoint", "cp1").put("Order", "cp20240009")
                .put("Extension", extension).put("Url", "http://127.0.0.1:18900/game/notify")
                .put("RoleId", "r9").put("RoleLevel", 12).put("RoleName", "阿玉").put("serverId", "3")
                .put("serverName", "一区").put("VipLevel", "1").toString();
    }

    private static WebView webView(U8Webview dialog) throws Exception {
        Field field = U8Webview.class.getDeclaredField("webView");
        field.setAccessible(true);
        // The dialog keeps its WebView in a private field, so it is read by reflection.
        return (WebView) field.get(dialog);
    }
}

/*
 * Tests the red-packet page and its H5 entry through NtModule and the PrisaNo SDK. An account logs
 * in with AuthLogin, and an EnterGame GameEvent then opens a RedPacketDetailDialog whose web view
 * loads a page the test server renders for the role. The showH5Activity call leads first to
 * phone-binding dialogs unless the account already has a phone. The page's Android bridge answers
 * actions 10000, 10001, 10002 and 10200. State carries through YingSP preferences, the server's
 * recorded requests and UnityPlayer.messages.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.lormevan.base.utils.YingSP;
import com.lormevan.redpacket.dialog.BindDialog;
import com.lormevan.redpacket.dialog.BindTipsDialog;
import com.lormevan.redpacket.dialog.RedPacketDetailDialog;
import com.prisano.PrisaNo;
import com.solsavio.jltx.UnityPlayerActivity;
import com.solsavio.jltx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** The red-packet page on entering the game, the H5 page behind a bound phone, and the page's bridge. */
public class RedPacketTest extends TestSupport {

    /**
     * The role r9 in zone 一区 at level 12 is what the page URL and the rendered HTML are checked
     * against.
     */
    private static final String ENTER = "{\"step\":\"EnterGame\",\"roleId\":\"r9\",\"roleName\":\"阿玉\",\"roleLevel\":\"12\","
            + "\"roleGoldMoney\":50,\"fightPower\":900,\"zoneName\":\"一区\",\"zoneId\":3,\"roleCTime\":\"1700000000\"}";

    /**
     * The server from freshServer, used to read the last bind/ request's parameters and answer.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
        // A second account lets one test bind a phone to gamer02 and then try it from gamer01.
        LoginEndpoints.addAccount("gamer01", "pass1234");
        LoginEndpoints.addAccount("gamer02", "pass1234");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NtModule.AppStartup("{}");
        waitFor("the startup", () -> sent("onAppStartup") != null);
    }

    @Test
    public void enterGameOpensThePageForThisRoleAndHideRedPacketClosesIt() throws Exception {
        login("gamer01");
        NtModule.GameEvent(ENTER);

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof RedPacketDetailDialog && page.isShowing());
        // The dialog's web view must have loaded the /redpacket/ path with this role's roleId.
        Uri url = Uri.parse(shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("/redpacket/", url.getPath());
        assertEquals("r9", url.getQueryParameter("roleId"));
        // Fetching the same URL over HTTP shows the server received the logged-in user and every
        // role field.
        String html = fetch(url.toString());
        assertTrue(html, html.contains("用户 gamer01，角色 阿玉（r9，一区，12 级）"));

        PrisaNo.getInstance().hideRedPacket();
        assertFalse(page.isShowing());
    }

    @Test
    public void enterGameWithoutLoginOpensNothing() {
        // Idling gives a posted dialog the chance to appear, so its absence means no login leaves
        // no page.
        NtModule.GameEvent(ENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedPacketDetailDialog);
    }

    @Test
    public void h5PageAsksToBindAPhoneFirst() {
        login("gamer01");
        // With no phone bound, the H5 call shows BindTipsDialog first, and confirming it opens
        // BindDialog.
        showH5Activity();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof BindTipsDialog);
        click(tips, "ying_btn_confirm");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindDialog);

        sendCode(bind, "13900000001");
        // The SMS code is taken from the login endpoints, so the bind uses the code the server
        // actually issued.
        type(bind, "ying_et_bind_code", LoginEndpoints.lastSmsCode());
        click(bind, "prisano_dialog_btn_bind");
        waitFor("the page", () -> ShadowDialog.getLatestDialog() instanceof RedPacketDetailDialog);

        // The bind request carries the logged-in userID; success shows the toast and stores the
        // phone and bound flag in YingSP.
        assertEquals("gamer01", server.last("bind/").params.get("userID"));
        assertEquals("恭喜绑定成功，可以使用手机号登录哦", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000001", YingSP.getPhoneNumber());
        assertTrue(YingSP.getIsBindPhone());
    }

    @Test
    public void bindRefusesAWrongCodeAndAPhoneOfAnotherAccount() throws Exception {
        LoginEndpoints.bindPhone("gamer02", "13900000002");
        login("gamer01");
        showH5Activity();
        click(ShadowDialog.getLatestDialog(), "ying_btn_confirm");
        Dialog bind = ShadowDialog.getLatestDialog();

        sendCode(bind, "13900000001");
        // Whichever of 000000 and 111111 differs from the issued code is sent, so the code is
        // always wrong; the server refuses with ret 115. A phone already bound to gamer02 is
        // refused with ret 109.
        assertEquals(115, refusal(bind, "000000".equals(LoginEndpoints.lastSmsCode()) ? "111111" : "000000"));
        sendCode(bind, "13900000002");
        assertEquals(109, refusal(bind, LoginEndpoints.lastSmsCode()));
        assertTrue(bind.isShowing());
        assertEquals("", YingSP.getPhoneNumber());
    }

    /** Binds with the code; the toast says it failed, and the stand-in's ret says why. */
    private int refusal(Dialog bind, String code) throws Exception {
        // Resetting first means the wait below sees a toast from this bind, not one left over from
        // an earlier attempt.
        ShadowToast.reset();
        type(bind, "ying_et_bind_code", code);
        click(bind, "prisano_dialog_btn_bind");
        waitFor("the refusal", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        // The ret field of the server's last bind/ answer tells which refusal happened.
        return new JSONObject(server.last("bind/").answer).getInt("ret");
    }

    @Test
    public void anAccountWithAPhoneGoesStraightToThePage() {
        // An account that already has a phone skips both bind dialogs and gets the page directly.
        LoginEndpoints.bindPhone("gamer01", "13900000001");
        login("gamer01");
        showH5Activity();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDetailDialog);
    }

    @Test
    public void pageAsksForTheRoleAndWeChatAuth() throws Exception {
        login("gamer01");
        NtModule.GameEvent(ENTER);
        WebView web = web(ShadowDialog.getLatestDialog());
        RedPacketDetailDialog.JsAndroid bridge = (RedPacketDetailDialog.JsAndroid) shadowOf(web).getJavascriptInterface("Android");

        // Action 10000 answers synchronously with JSON: code 0, plus role data including the
        // logged-in userID.
        JSONObject role = new JSONObject(bridge.appAction("{\"action\":\"10000\",\"callback\":\"onWX\"}"));
        assertEquals(0, role.getInt("code"));
        assertEquals("阿玉", role.getJSONObject("data").getString("roleName"));
        assertEquals("gamer01", role.getJSONObject("data").getString("userID"));

        // Action 10002 asks for WeChat authorization. With no WeChat client installed it shows a
        // toast and calls onWX with errCode -5.
        bridge.appAction("{\"action\":\"10002\",\"callback\":\"onWX\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(-5, onWX(shadowOf(web).getLastEvaluatedJavascript()).getInt("errCode"));
    }

    @Test
    public void weChatsAuthAnswerReachesThePage() throws Exception {
        login("gamer01");
        NtModule.GameEvent(ENTER);
        WebView web = web(ShadowDialog.getLatestDialog());
        ((RedPacketDetailDialog.JsAndroid) shadowOf(web).getJavascriptInterface("Android"))
                .appAction("{\"action\":\"10002\",\"callback\":\"onWX\"}");

        // WeChat's answer, sent back to this app through WeChat's own SDK as WeChat sends it.
        SendAuth.Resp auth = new SendAuth.Resp();
        // The state and errStr must come back unchanged, and the page receives the code and
        // errStr.
        auth.code = "wxcode01";
        auth.state = "ying_redpacket";
        auth.errStr = "user's choice";
        Bundle answer = new Bundle();
        auth.toBundle(answer);
        // The token key marks the bundle as sent by WeChat, which the app's entry activity checks
        // before handling it.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        // Sending through the SDK starts this app's WXEntryActivity with the response, the same
        // path a real answer takes.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());

        // The entry activity hands the answer on and finishes in setup; idling then lets it reach
        // the page's onWX.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answered = onWX(shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("wxcode01", answered.getString("code"));
        assertEquals("user's choice", answered.getString("errStr"));
    }

    /** The answer in the page's onWX call, read as the page's script engine reads the literal. */
    private static JSONObject onWX(String script) throws Exception {
        assertTrue(script, script.startsWith("javascript:onWX(") && script.endsWith(")"));
        // The argument is a script string literal; JSONTokener reads it as a JSON string. That
        // string is JSON whose data field is itself a JSON string, parsed a third time.
        String literal = script.substring("javascript:onWX(".length(), script.length() - 1);
        return new JSONObject(new JSONObject((String) new JSONTokener(literal).nextValue()).getString("data"));
    }

    @Test
    public void pageTimerClosesItAndPageLogoutLogsOut() {
        login("gamer01");
        // 10200 only closes the page, and 10001 also logs out. Running 10200 first lets the first
        // round check that onLogout is still absent.
        for (String action : new String[]{"10200", "10001"}) {
            NtModule.GameEvent(ENTER);
            Dialog page = ShadowDialog.getLatestDialog();
            ((RedPacketDetailDialog.JsAndroid) shadowOf(web(page)).getJavascriptInterface("Android"))
                    .appAction("{\"action\":\"" + action + "\",\"callback\":\"onWX\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(page.isShowing());
            assertEquals(action.equals("10001"), sent("onLogout") != null);
        }
        // The logout also clears the stored token.
        assertEquals("", YingSP.getToken());
    }

    private void login(String userID) {
        NtModule.AuthLogin("{}");
        // Idle so the login UI that AuthLogin posts is showing before logInWithAccount fills it
        // in.
        shadowOf(Looper.getMainLooper()).idle();
        logInWithAccount(userID, "pass1234", () -> sent("onSDKLoginSucess") != null);
    }

    private static void showH5Activity() {
        NtModule.callSpecailFunc("showH5Activity");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendCode(Dialog bind, String phone) {
        type(bind, "ying_et_bind_account", phone);
        click(bind, "ying_btn_bind_code");
        // Waits for the success toast, so the code exists on the server before the test reads it.
        waitFor("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static WebView web(Dialog page) {
        return (WebView) view(page, "wbView");
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8 so the Chinese text in the page compares
        // correctly.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String sent(String method) {
        // Returns the first matching payload, not the newest, and null if none was sent.
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals("GameInit") && message[1].equals(method)) {
                return message[2];
            }
        }
        return null;
    }
}

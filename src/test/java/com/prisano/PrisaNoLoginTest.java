/*
 * Robolectric tests of PrisaNo's login paths, namely account and password, SMS code, guest quick
 * login and automatic login on a second launch, together with logout and the agreement pages. Each
 * test starts from a fresh server with one account and launches the game with a logout callback
 * that counts its calls. Logins are driven through the dialogs PrisaNo shows, by view resource
 * names, while the server's recorded requests and the latest toast show what was sent and why a
 * login failed. The shared listener keeps the code and the JSON data it gets, so a null code means
 * it was never called.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevan.base.config.YingConfig;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.activity.AgreementActivity;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.LoadProgressDialog;
import com.lormevan.login.dialog.LoginChoseDialog;
import com.lormevan.login.dialog.LoginPhoneNewDialog;
import com.yingpay.PayParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

public class PrisaNoLoginTest extends TestSupport {

    /**
     * The login dialog's agreement links must resolve under this base, and showWeb is given a page
     * below it.
     */
    private static final String PAGES = "http://127.0.0.1:18900/1001/1/";

    private StandInServer server;
    private Activity activity;
    /**
     * Counts calls to the game's logout callback that launchGame receives.
     */
    private int logouts;
    private Integer code;
    private String data;
    /**
     * Keeps both values so tests can assert the code and parse the data as the user JSON.
     */
    private final LoginListener listener = (c, d) -> {
        code = c;
        data = d;
    };

    @Before
    public void setUp() {
        server = TestSupport.freshServer();
        LoginEndpoints.addAccount("tester01", "pass1234");
        activity = launchGame(loggedOut -> logouts++);
    }

    @Test
    public void accountLoginFinishesAfterTheBindPromptIsClosed() throws Exception {
        PrisaNo.getInstance().login(listener);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginPhoneNewDialog);
        click(login, "ying_tv_title_account");
        type(login, "ying_et_account", "tester01");
        type(login, "ying_et_pwd", "pass1234");
        check(login, "ying_login_agreement_check_box");
        click(login, "prisano_dialog_ying_btn_login");

        // The login finishes asynchronously, so the test polls until the bind-phone prompt is the
        // latest dialog.
        waitFor("the bind-phone prompt", () -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        // The prompt is showing but the game has not been told yet; the result arrives only once
        // the prompt is closed.
        assertNull(code);
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_btn_close");

        assertEquals(Integer.valueOf(0), code);
        JSONObject user = new JSONObject(data);
        assertEquals("tester01", user.getString("userID"));
        // The token reported to the game is the one saved in YingSP.
        assertEquals(YingSP.getToken(), user.getString("token"));
        assertFalse(user.getString("yingID").isEmpty());
        // The password travels in the body of a POST, not in the URL.
        assertEquals("POST", server.last("login/").method);
    }

    @Test
    public void refusedLoginsLeaveTheListenerUncalled() {
        PrisaNo.getInstance().login(listener);
        Dialog login = ShadowDialog.getLatestDialog();
        check(login, "ying_login_agreement_check_box");

        click(login, "ying_tv_title_account");
        click(login, "prisano_dialog_ying_btn_login");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // An empty name is rejected before any login request reaches the server.
        assertNull(server.last("login/"));

        type(login, "ying_et_account", "tester01");
        type(login, "ying_et_pwd", "wrong999");
        click(login, "prisano_dialog_ying_btn_login");
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A server that answers with an error status fails the login too.
        String loginUrl = YingConfig.Login_URL;
        // A path the server does not serve makes it answer with an error status; the finally
        // restores the static field so later logins use the real endpoint.
        YingConfig.Login_URL = "http://127.0.0.1:18900/missing/";
        try {
            click(login, "prisano_dialog_ying_btn_login");
            waitFor("the failure", () -> "SERVER_ERROR".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            YingConfig.Login_URL = loginUrl;
        }
        // The failure also leaves no loading dialog showing.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof LoadProgressDialog && dialog.isShowing()));

        click(login, "ying_tv_title_code");
        type(login, "ying_et_phone", "13800000002");
        click(login, "ying_btn_account_code");
        waitFor("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses a code that differs from the one the server issued: if that was 000000 it types
        // 111111, otherwise 000000, so the refusal happens every time.
        type(login, "ying_et_code", "000000".equals(LoginEndpoints.lastSmsCode()) ? "111111" : "000000");
        click(login, "prisano_dialog_ying_btn_login");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(login.isShowing());
        assertNull(code);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        PrisaNo.getInstance().login(listener);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, "ying_et_phone", "13800000001");
        click(login, "ying_btn_account_code");
        waitFor("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "ying_et_code", LoginEndpoints.lastSmsCode());
        check(login, "ying_login_agreement_check_box");
        click(login, "prisano_dialog_ying_btn_login");

        waitFor("the login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        // The phone login's user ID is the phone number prefixed with p, and the number is saved
        // in YingSP.
        assertEquals("p13800000001", new JSONObject(data).getString("userID"));
        assertEquals("13800000001", YingSP.getPhoneNumber());
    }

    @Test
    public void quickLoginRegistersAGuest() throws Exception {
        PrisaNo.getInstance().quickLogin(listener);

        waitFor("the bind-phone prompt", () -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_btn_close");
        assertEquals(Integer.valueOf(0), code);
        // The guest's user ID starts with g, and the saved login type is 3.
        assertTrue(new JSONObject(data).getString("userID").startsWith("g"));
        assertEquals("3", YingSP.getLoginType());
    }

    @Test
    public void secondLaunchLogsInAutomatically() throws Exception {
        loginWithAccount();
        // A second launch finds the session saved by the first login.
        activity = launchGame(loggedOut -> logouts++);
        code = null;

        PrisaNo.getInstance().login(listener);
        // No dialog is filled in; the automatic login sends the saved token, as the recorded
        // request shows.
        waitFor("the automatic login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        assertEquals("tester01", new JSONObject(data).getString("userID"));
        assertTrue(server.last("login/").params.containsKey("token"));
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof LoginChoseDialog && banner.isShowing());
        assertEquals("账号:tester01", ((TextView) view(banner, "prisano_login_textview_accountname")).getText().toString());

        // Advancing the main looper's clock by three seconds runs the banner's delayed dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(banner.isShowing());
    }

    @Test
    public void logoutWithAndWithoutConfirmTellsTheGameAndEndsTheSession() {
        loginWithAccount();
        PrisaNo.getInstance().logout(false);
        assertEquals(1, logouts);
        // Once logged out, pay answers 2 straight away.
        assertEquals(2, payCode());

        loginWithAccount();
        PrisaNo.getInstance().logout(true);
        // With confirmation the callback waits for the AlertDialog; only its positive button, run
        // by the idle below, calls it.
        assertEquals(1, logouts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logouts);
        assertEquals(2, payCode());
        // The confirmed logout also clears the saved token.
        assertEquals("", YingSP.getToken());
    }

    @Test
    public void agreementPagesOpenInTheAgreementActivity() {
        Map<String, String> page = new HashMap<>();
        page.put("title", "用户协议");
        page.put("webUrl", PAGES + "termsofservice.html");
        PrisaNo.getInstance().showWeb(page);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Builds the started intent into an AgreementActivity to check that it shows the title and
        // loads the URL.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(id("prisano_agreement_title"))).getText().toString());
        WebView web = agreement.findViewById(id("prisano_agreement_webview"));
        assertEquals(PAGES + "termsofservice.html", shadowOf(web).getLastLoadedUrl());
        agreement.findViewById(id("prisano_agreement_close")).performClick();
        // The close control finishes the activity.
        assertTrue(agreement.isFinishing());

        PrisaNo.getInstance().login(listener);
        Dialog login = ShadowDialog.getLatestDialog();
        // The login dialog's links start the same activity with the matching page URL in the
        // webUrl extra.
        click(login, "ying_login_termsofservice");
        assertEquals(PAGES + "termsofservice.html", shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
        click(login, "ying_login_privacypolicy");
        assertEquals(PAGES + "privacypolicy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
    }

    private void loginWithAccount() {
        code = null;
        PrisaNo.getInstance().login(listener);
        TestSupport.logInWithAccount("tester01", "pass1234", () -> code != null);
        // Fails here if the login did not report code 0.
        assertEquals(Integer.valueOf(0), code);
    }

    private int payCode() {
        PayParam param = new PayParam();
        param.money = "6";
        param.cpOrderID = "order0001";
        int[] result = {-1};
        PrisaNo.getInstance().pay(param, c -> result[0] = c);
        // The result is read as soon as pay returns, so only a callback made during the call is
        // seen; -1 means none came.
        return result[0];
    }
}

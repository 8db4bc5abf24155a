/*
 * Robolectric tests that drive YingApi as a game would: onCreate with a logout listener, the
 * answer to its phone-state permission request, then login, pay, role reporting, bind, password
 * change and logout. setUp gives each test a fresh server holding one account and a resumed
 * Activity. Callbacks write into the code, data, result and logouts fields, which the waitFor
 * conditions poll. Requests are checked through server.last and signValid, and the stored session
 * through YingSP.
 */
package com.lormevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.LoginPhoneNewDialog;
import com.lormevan.login.dialog.SetPasswdDialog;
import com.lormevan.pay.PayActivityWeb;
import com.yingpay.PayParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** The second facade, YingApi, as a game calls it in this app (whose Application has set up the SDK). */
public class YingApiTest extends TestSupport {

    /**
     * Request path of the device report; its arrival is how the tests see that the plugins ran
     * after the permission answer.
     */
    private static final String DEVICE_REPORT = "api/other/device/report/1001";

    private StandInServer server;
    private Activity activity;
    /**
     * Counts calls to the logout listener handed to onCreate.
     */
    private int logouts;
    /**
     * Null until a login or pay callback fires; the waits poll it, so a test resets it before the
     * call it watches.
     */
    private Integer code;
    private String data;
    private PluginResult result;

    /**
     * Runs before each test; the account has to exist on the fresh server before any login types
     * it in.
     */
    @Before
    public void setUp() {
        server = freshServer();
        LoginEndpoints.addAccount("v4user01", "pass1234");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game activity's onCreate, then the system's answer to the permission request it makes. */
    private void start(boolean granted) {
        YingApi.getInstance().onCreate(activity, loggedOut -> logouts++);
        answer(granted);
    }

    /** The system's answer, handed by the game activity's onRequestPermissionsResult to YingApi. */
    private void answer(boolean granted) {
        // Reads the request onCreate just made, so answer only works right after an onCreate that
        // asked; when nothing was requested, request is null and the lines below throw.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Taking the permission screen off the started-activity queue keeps it from being mistaken
        // for the pay page that payCreatesTheOrderAndOpensItsPage waits for.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        if (granted) {
            // Granting in the shadow application makes later permission checks pass, which is why
            // the second onCreate in the first test asks nothing.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        YingApi.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private boolean adSdksStarted() {
        return !ShadowLog.getLogsForTag("AppLog-stand-in").isEmpty();
    }

    private void logIn() {
        YingApi.getInstance().login((c, d) -> {
            code = c;
            data = d;
        });
        // Fills in the login dialog and returns once the callback has set code.
        logInWithAccount("v4user01", "pass1234", () -> code != null);
    }

    private Dialog waitForDialog(Class<? extends Dialog> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onCreateStartsThePluginsOnceThePermissionIsAnswered() {
        YingApi.getInstance().onCreate(activity, loggedOut -> logouts++);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Runs the posted main-thread work, so the next assertion proves nothing started while the
        // request was unanswered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!adSdksStarted() && server.last(DEVICE_REPORT) == null);

        answer(true);
        // Checked without waiting because the plugins start inside onRequestPermissionsResult,
        // while the device report needs waitFor.
        assertTrue(adSdksStarted());
        waitFor("the device report", () -> server.last(DEVICE_REPORT) != null);

        // Granted once, the next activity asks nothing and starts the plugins at once.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        YingApi.getInstance().onCreate(next, loggedOut -> logouts++);
        assertNull(shadowOf(next).getLastRequestedPermission());
        // Two init logs: one after the first answer and one from this onCreate, which starts the
        // plugins at once.
        assertEquals(2, ShadowLog.getLogsForTag("AppLog-stand-in").stream().filter(l -> l.msg.startsWith("init")).count());
    }

    @Test
    public void aDeniedPermissionStillStartsThePlugins() {
        start(false);
        assertTrue(adSdksStarted());
    }

    @Test
    public void loginOpensTheLoginDialogAndFinishesWithTheUser() throws Exception {
        start(true);
        YingApi.getInstance().login((c, d) -> {
            code = c;
            data = d;
        });
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneNewDialog);
        logInWithAccount("v4user01", "pass1234", () -> code != null);

        assertEquals(Integer.valueOf(0), code);
        assertEquals("v4user01", new JSONObject(data).getString("userID"));
        assertEquals(YingSP.getToken(), new JSONObject(data).getString("token"));
    }

    @Test
    public void payCreatesTheOrderAndOpensItsPage() throws Exception {
        start(true);
        logIn();
        YingApi.getInstance().pay(param(), c -> code = c);

        waitFor("the pay page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        StandInServer.Request order = server.last("h5pay/1001");
        assertTrue(server.signValid(order));
        // The money string reaches the order request as given, "6", unconverted.
        assertEquals("6", order.params.get("money"));
        assertEquals("cp20240101", order.params.get("cpOrderID"));
        assertEquals("r1", order.params.get("roleID"));
        assertEquals(PayActivityWeb.class.getName(), started.intent.getComponent().getClassName());
        // Starting the page from the captured intent shows it loads the paypage URL for the
        // orderId the server answered with.
        PayActivityWeb page = Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup().get();
        WebView web = page.findViewById(id("pay_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("paypage/" + new JSONObject(order.answer).optString("orderId")));
        code = null;
        ((PayActivityWeb.JSHook) shadowOf(web).getJavascriptInterface("PrisaNo")).closeWindow();
        assertEquals(Integer.valueOf(3), code);
    }

    @Test
    public void payWithoutLoginGivesTwoWithoutAnOrder() {
        start(true);
        YingApi.getInstance().pay(param(), c -> code = c);
        // Without a login the pay callback fires at once with 2.
        assertEquals(Integer.valueOf(2), code);
        // Idling the looper lets any posted request go out before the check that no h5pay request
        // was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("h5pay/"));
    }

    @Test
    public void submitExtraDataReportsTheRoleSigned() {
        start(true);
        // The asserts below trace the arguments: 3 becomes opType, "12" roleLevel, "阿玉" roleName
        // and "一区" serverName, all sent as strings.
        YingApi.getInstance().submitExtraData(3, "r1", "12", "阿玉", "s1", "一区");

        // Waiting for the answer as well as the request means the report's round trip has
        // finished.
        waitFor("the role report", () -> server.last("api/analytics/userLog/report/1001") != null
                && server.last("api/analytics/userLog/report/1001").answer != null);
        StandInServer.Request report = server.last("api/analytics/userLog/report/1001");
        assertTrue(server.signValid(report));
        assertEquals("3", report.params.get("opType"));
        assertEquals("12", report.params.get("roleLevel"));
        assertEquals("阿玉", report.params.get("roleName"));
        assertEquals("一区", report.params.get("serverName"));
    }

    @Test
    public void bindChangePwdAndLogoutWorkForTheLoggedInUser() {
        start(true);
        logIn();
        YingApi.getInstance().bind(activity, r -> result = r);
        Dialog bind = waitForDialog(BindPhoneDialog.class);
        // Bind flow: phone number, SMS code request, the code the server last sent, then the bind
        // button.
        type(bind, "ying_et_bind_account", "13800000031");
        click(bind, "ying_btn_bind_code");
        waitFor("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "ying_et_bind_code", LoginEndpoints.lastSmsCode());
        click(bind, "prisano_dialog_btn_bind");
        waitFor("the bind", () -> result != null);
        assertEquals(0, result.getCode());
        assertEquals("13800000031", YingSP.getPhoneNumber());

        result = null;
        YingApi.getInstance().changePwd(activity, r -> result = r);
        Dialog set = waitForDialog(SetPasswdDialog.class);
        // This account already has a password, so the old one must be typed.
        type(set, "ying_et_oldPwd", "pass1234");
        type(set, "ying_et_pwd", "pass5678");
        type(set, "ying_et_pwd_confirm", "pass5678");
        click(set, "prisano_dialog_btn_set");
        waitFor("the new password", () -> result != null);
        assertEquals(0, result.getCode());
        assertTrue(server.signValid(server.last("api/auth/changePassword/")));

        // The first logout calls the listener and clears the token; the second, with nobody logged
        // in, leaves the count at 1.
        YingApi.getInstance().logout(false);
        assertEquals(1, logouts);
        assertEquals("", YingSP.getToken());
        YingApi.getInstance().logout(false);
        assertEquals(1, logouts);
    }

    private static PayParam param() {
        PayParam param = new PayParam();
        param.money = "6";
        param.cpOrderID = "cp20240101";
        param.productID = "gem60";
        param.roleID = "r1";
        param.serverID = "s1";
        return param;
    }
}

/*
 * Drives PrisaNo through game starts, logins and logouts against a StandInServer, then checks what
 * reaches the device-report and api/log paths and what each ad SDK writes to its log tag. Each
 * test takes its server from freshServer in setUp. launch resets the singletons and repeats the
 * Application hook plus an activity's onCreate, so a second launch in one test acts as a later
 * start of the same install. The one-tap tests turn LoginEndpoints.mobileQuickLogin on before
 * launching, and quickLoginOff turns it off after every test. The helpers poll with waitFor
 * because requests and their answers arrive after the call that made them.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormevan.base.config.YingConfig;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.LoadProgressDialog;
import com.lormevan.login.dialog.LoginPhoneNewDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** Ads and attribution at start, login and logout, and one-tap phone login, through PrisaNo. */
public class PrisaNoAdTest extends TestSupport {

    /**
     * Device-report path for app id 1001, the id PrisaNoCoreTest shows YingSP.getAppId returning
     * after the Application hook.
     */
    private static final String REPORT = "api/other/device/report/1001";

    private StandInServer server;
    /**
     * Last result passed to listener. code stays null until a login callback arrives, so tests use
     * it both as a wait condition and as proof that no login happened.
     */
    private Integer code;
    private String data;
    private final LoginListener listener = (c, d) -> {
        code = c;
        data = d;
    };

    @Before
    public void setUp() {
        server = freshServer();
    }

    @After
    public void quickLoginOff() {
        // mobileQuickLogin is a static flag, so it is cleared after each test even if the test
        // failed midway, and it cannot carry into the next test.
        LoginEndpoints.mobileQuickLogin = false;
    }

    /** What the game does at each start: the SDK's Application hook, then its activity. */
    private void launch() {
        // Singletons are reset so ApplicationOnCreat runs as on a cold start. Saved values such as
        // YingSP's first-start mark survive this reset, which is how a second launch sees
        // "unStart".
        TestSupport.resetSingletons();
        PrisaNo.getInstance().ApplicationOnCreat(RuntimeEnvironment.getApplication());
        onCreate();
    }

    private void onCreate() {
        // A new Activity is built for each start, and its logout callback is ignored.
        PrisaNo.getInstance().onCreate(Robolectric.buildActivity(Activity.class).setup().get(), loggedOut -> { });
    }

    @Test
    public void startReportsTheDeviceWithItsOaidMarkedFirstOnceAndStartsTheAdSdks() {
        launch();
        // The mark turns from "start" to "unStart" only once a report is accepted (see the
        // refused-report test), so this wait ends after the first report has been answered.
        waitFor("the device report", () -> "unStart".equals(YingSP.getFirstStart()));
        StandInServer.Request first = server.last(REPORT);
        assertEquals("start", first.params.get("first_start"));
        // The report's oaID matches the OAID saved under "oaid", whether that value is empty or
        // not.
        String oaid = SPUtils.getInstance().getString("oaid");
        assertEquals(oaid, first.params.get("oaID"));
        // Only on an emulator (x86), where the OAID SDK is skipped with code 1008611, is it empty.
        assertEquals(event("ying_oaid_init").params.get("ext").endsWith("1008611"), oaid.isEmpty());
        // Each ad SDK logs an init line with its ids and channel. assertLogged matches only the
        // start of a message.
        assertLogged("AppLog-stand-in", "init aid 164425 channel 1");
        assertLogged("Reyun-stand-in", "init key 8f2c4b6e1a3d5f7091b2c3d4e5f60718 channel _default_");
        assertLogged("Gism-stand-in", "init app 710001 Security channel 1");
        assertLogged("Kuaishou-stand-in", "init app 52001 Security");
        assertLogged("Baidu-stand-in", "init set 12345 key b1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f6");
        assertNotNull(event("ying_ad_init"));

        // Cleared so that answered(REPORT) waits for the second start's report instead of
        // returning the first one at once.
        server.clearRequests();
        launch();
        // On the second start the report sends "unStart" and is accepted with ret 0.
        assertEquals("unStart", answered(REPORT).params.get("first_start"));
        assertEquals(0, ret(server.last(REPORT)));
    }

    @Test
    public void aRefusedDeviceReportKeepsTheFirstStartMarkForTheNextStart() throws Exception {
        // The launch steps are run by hand so that a different app secret can be saved between the
        // Application hook and onCreate. The report then fails the server's check and is refused
        // with ret 1001.
        TestSupport.resetSingletons();
        PrisaNo.getInstance().ApplicationOnCreat(RuntimeEnvironment.getApplication());
        YingSP.saveAppSecret("another-secret");
        onCreate();
        assertEquals(1001, ret(answered(REPORT)));
        // A refused report leaves the mark at "start".
        assertEquals("start", YingSP.getFirstStart());

        server.clearRequests();
        // The next start sends "start" again. This time the mark turns to "unStart", so this
        // report was accepted.
        launch();
        assertEquals("start", answered(REPORT).params.get("first_start"));
        waitFor("the accepted report", () -> "unStart".equals(YingSP.getFirstStart()));
    }

    @Test
    public void registrationAndLoginReachTheAdSdksAndLogoutClearsTheUser() {
        launch();
        // A logout before any login must write no user line to the AppLog tag.
        PrisaNo.getInstance().logout(false);
        assertTrue(ShadowLog.getLogsForTag("AppLog-stand-in").stream().noneMatch(l -> l.msg.startsWith("user")));

        // quickLogin registers and logs in a new account, then shows BindPhoneDialog. Waiting for
        // the prompt ensures registration has finished before the submit id is read.
        PrisaNo.getInstance().quickLogin(listener);
        waitFor("the bind-phone prompt", () -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_btn_close");
        String id = YingSP.getSubmitId();
        // The register event's ext holds "uid=" plus the submit id, and every SDK tag logs a
        // register line. The login event's ext is "ying_ad_login_" followed by the same id.
        assertTrue(event("ying_ad_register").params.get("ext").contains("uid=" + id));
        assertLogged("Reyun-stand-in", "register " + id);
        assertLogged("AppLog-stand-in", "register guset true");
        assertLogged("Gism-stand-in", "event register success true type guset");
        assertLogged("Kuaishou-stand-in", "register");
        assertLogged("Baidu-stand-in", "action REGISTER");
        assertEquals("ying_ad_login_" + id, event("ying_ad_login").params.get("ext"));
        assertLogged("Reyun-stand-in", "login " + id);
        assertLogged("AppLog-stand-in", "user " + id);

        // After a login, logout sets the AppLog user to null, and that must be the last line on
        // the tag.
        PrisaNo.getInstance().logout(false);
        List<ShadowLog.LogItem> appLog = ShadowLog.getLogsForTag("AppLog-stand-in");
        assertEquals("user null", appLog.get(appLog.size() - 1).msg);
    }

    @Test
    public void oneTapLoginWithTheServersFlagAndASimLogsInWithThePhoneToken() throws Exception {
        // The page offers the "others" link and shows the SIM number masked: 13900001111 becomes
        // 139****1111, keeping the first three and last four digits.
        Dialog page = oneTapPage("13900001111");
        assertTrue(view(page, "prisano_auth_others").isShown());
        assertEquals("139****1111", ((TextView) page.findViewById(android.R.id.text1)).getText().toString());

        // A tap without the agreement box checked only shows a toast and sends nothing to a login/
        // path.
        page.findViewById(android.R.id.button1).performClick();
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("login/"));

        ((CheckBox) page.findViewById(android.R.id.checkbox)).setChecked(true);
        // With the box checked, the tap logs in: the listener gets code 0 and a userID of "p"
        // followed by the number.
        page.findViewById(android.R.id.button1).performClick();
        waitFor("the login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        assertEquals("p13900001111", new JSONObject(data).getString("userID"));
        // The login request carries phoneType "2" and a phoneToken that starts with the number and
        // a dash.
        StandInServer.Request login = server.last("login/");
        assertEquals("2", login.params.get("phoneType"));
        assertTrue(login.params.get("phoneToken").startsWith("13900001111-"));
        // The page closes on success, and a register event is sent.
        assertFalse(page.isShowing());
        assertNotNull(event("ying_ad_register"));
    }

    @Test
    public void otherLoginBackKeyAndNoNumberFallBackToTheSmsLoginDialog() {
        // "Other login" closes the page and opens the SMS LoginPhoneNewDialog.
        Dialog page = oneTapPage("13900002222");
        click(page, "prisano_auth_others");
        assertFalse(page.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneNewDialog);

        // A second login shows the one-tap page again. Pressing back on it also falls back to the
        // SMS dialog.
        PrisaNo.getInstance().login(listener);
        page = ShadowDialog.getLatestDialog();
        assertNotNull(view(page, "prisano_auth_others"));
        page.onBackPressed();
        assertFalse(page.isShowing());
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms instanceof LoginPhoneNewDialog);

        // With no line number the page cannot be shown. The SDK logs ying_loginAuth_fail with
        // 200050 in ext and opens a new SMS dialog, but it neither calls the listener nor sends a
        // login request.
        shadowOf(telephony()).setLine1Number(null);
        PrisaNo.getInstance().login(listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneNewDialog);
        assertNotSame(sms, ShadowDialog.getLatestDialog());
        assertNotNull(event("ying_loginAuth_fail", "200050"));
        assertNull(code);
        assertNull(server.last("login/"));
    }

    @Test
    public void aFailedOneTapLoginRequestFallsBackAndClosesItsProgress() {
        Dialog page = oneTapPage("13900004444");
        ((CheckBox) page.findViewById(android.R.id.checkbox)).setChecked(true);
        String loginUrl = YingConfig.Login_URL;
        // Port 1 on loopback makes the login request fail to connect. The URL is static, so
        // finally restores it for later tests even if the wait times out.
        YingConfig.Login_URL = "http://127.0.0.1:1/";
        try {
            page.findViewById(android.R.id.button1).performClick();
            waitFor("the fallback", () -> ShadowDialog.getLatestDialog() instanceof LoginPhoneNewDialog);
        } finally {
            YingConfig.Login_URL = loginUrl;
        }
        // After the failure no LoadProgressDialog is left showing, and the listener was never
        // called.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof LoadProgressDialog && dialog.isShowing()));
        assertNull(code);
    }

    @Test
    public void withoutASimTheOneTapPageNeverShows() {
        // The SIM is absent but a number is set, so only the SIM state can keep the page away.
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony()).setLine1Number("13900003333");
        landRequests(); // the app start's config answers, with the flag off
        // The flag is set after landRequests, so only the launch below sees it. The wait then
        // confirms that YingSP stored it.
        LoginEndpoints.mobileQuickLogin = true;
        launch();
        waitFor("the config", YingSP::getEnableMobileQuickLogin);

        PrisaNo.getInstance().login(listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneNewDialog);
        // None of the dialogs shown, the SMS one included, ever had the "others" link.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(view(dialog, "prisano_auth_others"));
        }
    }

    /** Starts with the one-tap flag on and a SIM with this number, and logs in: the one-tap page. */
    private Dialog oneTapPage(String number) {
        // A ready SIM and a line number are the device conditions that the no-SIM and no-number
        // tests show the page depends on, alongside the server flag.
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony()).setLine1Number(number);
        landRequests(); // the app start's config answers, with the flag off
        LoginEndpoints.mobileQuickLogin = true;
        launch();
        waitFor("the config", YingSP::getEnableMobileQuickLogin);
        // After login the latest dialog is the one-tap page itself, and callers look up its views.
        PrisaNo.getInstance().login(listener);
        return ShadowDialog.getLatestDialog();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The newest request at path, once answered. */
    private StandInServer.Request answered(String path) {
        // Waits for both the request and its answer, since answer is set only once the server
        // replies.
        waitFor(path, () -> server.last(path) != null && server.last(path).answer != null);
        return server.last(path);
    }

    /** The newest api/log event with this id, once it has arrived. */
    private StandInServer.Request event(String eventID) {
        return event(eventID, "");
    }

    /** The newest api/log event with this id whose ext holds the text, once it has arrived. */
    private StandInServer.Request event(String eventID, String ext) {
        // A one-element array lets the lambda record a match, because captured locals must be
        // effectively final. Every request is scanned and the last match kept, so the newest wins.
        // An empty ext matches any event, and String.valueOf turns a missing ext into "null"
        // instead of throwing.
        StandInServer.Request[] found = new StandInServer.Request[1];
        waitFor(eventID, () -> {
            for (StandInServer.Request r : server.requests()) {
                if (r.path.startsWith("api/log/") && eventID.equals(r.params.get("eventID"))
                        && String.valueOf(r.params.get("ext")).contains(ext)) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int ret(StandInServer.Request request) {
        try {
            // Any failure, such as a null answer or a missing "ret", becomes an AssertionError, so
            // the test fails with the cause attached.
            return new JSONObject(request.answer).getInt("ret");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Passes if any message on the tag starts with the text, so fields after it are ignored.
     * Otherwise it fails and names the tag.
     */
    private static void assertLogged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return;
            }
        }
        fail(tag + " never logged " + start);
    }
}

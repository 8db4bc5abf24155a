/*
 * Exercises the game shell through NtModule's static entry points as Unity calls them, then checks
 * two records: UnityPlayer.messages, whose rows hold an object name, a method and a payload, and
 * the requests StandInServer logged with their answers. setUp gives every test a server with the
 * account gamer01, a set-up UnityPlayerActivity and a finished startup, so each test begins once
 * onAppStartup has reached the game. Tests that need other behaviour register plugins:
 * FailingLogin answers logins, and LifecycleProbe records the lifecycle calls it is forwarded.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.ILifecycles;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.login.YingPlugin;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.solsavio.jltx.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** The game's start, login, logout, role events and lifecycle, through NtModule as Unity calls it. */
public class UnityShellTest extends TestSupport {

    /**
     * A JSON member list without braces, spliced into each GameEvent payload; its zoneId 3 is the
     * serverID the role test expects.
     */
    private static final String ROLE = "\"roleId\":\"r9\",\"roleName\":\"阿玉\",\"roleLevel\":\"12\","
            + "\"roleGoldMoney\":50,\"fightPower\":900,\"zoneName\":\"一区\",\"zoneId\":3,\"roleCTime\":\"1700000000\"";

    private StandInServer server;
    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() {
        server = freshServer();
        LoginEndpoints.addAccount("gamer01", "pass1234");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // AppStartup runs only once the activity exists, and the wait ends when onAppStartup has
        // reached the game.
        NtModule.AppStartup("{}");
        waitFor("the startup", () -> sent("onAppStartup") != null);
    }

    @Test
    public void startupTellsTheGameItsChannel() throws Exception {
        // The startup payload is JSON whose ChannelCode must be 10.
        assertEquals(10, new JSONObject(sent("onAppStartup")).getInt("ChannelCode"));
    }

    @Test
    public void loginReachesTheGameWithTheVerifiedUser() throws Exception {
        NtModule.AuthLogin("{}");
        // Idling the main looper runs the work AuthLogin queued on it before logInWithAccount
        // fills in the account.
        shadowOf(Looper.getMainLooper()).idle();
        logInWithAccount("gamer01", "pass1234", () -> sent("onSDKLoginSucess") != null);

        // The check is made against the server's own verifyAccount answer, so the game must
        // receive exactly the name, id and token the server issued.
        JSONObject verified = new JSONObject(server.last("user/verifyAccount").answer).getJSONObject("data");
        assertEquals("gamer01", verified.getString("sdkUserID"));
        JSONObject login = new JSONObject(sent("onSDKLoginSucess"));
        assertEquals(verified.getString("username"), login.getString("UserName"));
        // SessionID joins userID and token with '|': userID 42 and token "t1" must give "42|t1".
        assertEquals(verified.getInt("userID") + "|" + verified.getString("token"), login.getString("SessionID"));
    }

    @Test
    public void loginWithoutNetworkOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        NtModule.AuthLogin("{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("当前无网络，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("login/"));
        // The single message is the onAppStartup from setUp, so the failed login must send nothing
        // to the game, as it sends no login request.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void fastLoginRegistersAGuestAndReachesTheGame() throws Exception {
        NtModule.callSpecailFunc("fastlogin");
        // The bind-phone prompt must be closed before the login message is waited for.
        waitFor("the bind-phone prompt", () -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_btn_close");

        waitFor("the login message", () -> sent("onSDKLoginSucess") != null);
        // The register request's answer must carry an accountType of "3".
        assertTrue(server.last("register/").answer.contains("\"accountType\":\"3\""));
    }

    @Test
    public void loginsThatFailWithoutUserDataReachTheSdkAsFailures() {
        // The results list is taken before either login, so it collects the codes both attempts
        // report.
        List<Integer> results = TestSupport.u8Results();
        registerPlugin("login", new FailingLogin());
        NtModule.AuthLogin("{}");
        shadowOf(Looper.getMainLooper()).idle();
        NtModule.callSpecailFunc("fastlogin");
        shadowOf(Looper.getMainLooper()).idle();
        // One login through AuthLogin and one through fastlogin both reach FailingLogin, so
        // exactly two codes of 5 are expected.
        assertEquals(2, results.stream().filter(code -> code == 5).count());
    }

    @Test
    public void logoutAndSwitchAccountConfirmThenTellTheGame() {
        // The same scenario runs for both calls; clearing messages first makes sent see only this
        // pass's onSDKLoginSucess and onLogout.
        for (String call : new String[]{"AuthLogout", "SwitchAccount"}) {
            UnityPlayer.messages.clear();
            NtModule.AuthLogin("{}");
            shadowOf(Looper.getMainLooper()).idle();
            logInWithAccount("gamer01", "pass1234", () -> sent("onSDKLoginSucess") != null);

            if (call.equals("AuthLogout")) {
                NtModule.AuthLogout("{}");
            } else {
                NtModule.SwitchAccount("{}");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The call alone must not log out: onLogout may be sent only after the confirm
            // dialog's positive button is clicked.
            assertNull(sent("onLogout"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("onLogout", sent("onLogout"));
        }
    }

    @Test
    public void roleEventsReachTheServerWithTheirOpTypes() {
        NtModule.GameEvent("{\"step\":\"CreateRole\",\"CreateCount\":1," + ROLE + "}");
        NtModule.GameEvent("{\"step\":\"EnterGame\"," + ROLE + "}");
        NtModule.GameEvent("{\"step\":\"LevelUp\"," + ROLE + "}");

        List<String> opTypes = new ArrayList<>();
        // The list is rebuilt on each poll, and only answered reports for role r9 count, so the
        // wait ends once all four are answered.
        waitFor("four role reports", () -> {
            opTypes.clear();
            for (StandInServer.Request r : server.requests()) {
                if (r.path.startsWith("api/analytics/userLog/report/") && r.answer != null
                        && "r9".equals(r.params.get("roleID"))) {
                    opTypes.add(r.params.get("opType"));
                }
            }
            return opTypes.size() == 4;
        });
        // CreateRole is reported as created (2) and levelled up (3); the pool's threads may send them in any order.
        opTypes.sort(null);
        assertEquals("[2, 3, 3, 5]", opTypes.toString());
        // The serverID of the last report is ROLE's zoneId 3, sent as text.
        assertEquals("3", server.last("api/analytics/userLog/report/").params.get("serverID"));
    }

    @Test
    public void activityLifecycleReachesTheSdkPlugins() throws Exception {
        List<String> calls = new ArrayList<>();
        // The probe is registered after setup, so create and start have already passed and are
        // absent from the expected list.
        registerPlugin("lifecycle-probe", new LifecycleProbe(calls));

        game.pause().resume();
        game.newIntent(new Intent("probe"));
        Intent pick = new Intent(Intent.ACTION_PICK);
        game.get().startActivityForResult(pick, 7);
        // Answers the start with request code 7 with result code 0 and no data, which must reach
        // the plugin as activityResult.
        shadowOf(game.get()).receiveResult(pick, 0, null);
        game.get().onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        game.pause().stop().destroy();

        // The list has no stop although the controller stops the activity, so the test also
        // requires that stop not reach the plugin.
        assertEquals("[pause, resume, newIntent, activityResult, permissions, pause, destroy]", calls.toString());
    }

    /**
     * Returns the payload of the first GameInit message with that method name, or null when none
     * has been sent.
     */
    private static String sent(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals("GameInit") && message[1].equals(method)) {
                return message[2];
            }
        }
        return null;
    }

    /** The login plugin, failing each login with a message that carries no user data. */
    private static class FailingLogin extends YingPlugin {
        @Override
        public void login(android.app.Activity context, PluginResultHandler handler) {
            // Result code 1 with only a message text and no user data.
            handler.onHandlePluginResult(new PluginResult(1, "login fail"));
        }

        @Override
        public void quickLogin(android.app.Activity context, PluginResultHandler handler) {
            // quickLogin fails the same way, so fastlogin and AuthLogin end in identical failures.
            login(context, handler);
        }
    }

    /** A plugin that records the lifecycle calls it gets. */
    private static class LifecycleProbe extends Plugin implements ILifecycles {
        /**
         * Shared with the test, which compares its contents in call order.
         */
        private final List<String> calls;

        LifecycleProbe(List<String> calls) {
            this.calls = calls;
        }

        /**
         * Nothing to set up; the probe only records calls.
         */
        @Override
        protected void onInitialize(android.content.Context appContext) {
        }

        @Override
        public void onCreate(android.app.Activity activity) {
            calls.add("create");
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onRestart() {
            calls.add("restart");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("activityResult");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permissions");
        }
    }
}

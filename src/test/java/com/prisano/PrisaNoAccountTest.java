/*
 * Robolectric tests for the account flows PrisaNo runs around a login: real-name check, phone
 * binding, password reset and change, account deletion, online limits, the user center and unread
 * feedback. Each test first sets up the server through LoginEndpoints or FeedbackEndpoints, then
 * logs in, drives the dialogs by view id name and waits on toasts, callbacks or server.last.
 * Callbacks write into the logouts, accountLogouts, code and result fields, and YingSP holds the
 * stored session the asserts read. submitLogin stops at whatever dialog follows the login, while
 * loggedIn waits for the login callback.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.activity.UserCenterActivity;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.FixPasswdDialog;
import com.lormevan.login.dialog.LoginPhoneNewDialog;
import com.lormevan.login.dialog.LogoutCancelDialog;
import com.lormevan.login.dialog.LogoutConfirmDialog;
import com.lormevan.login.dialog.LogoutDialog;
import com.lormevan.login.dialog.LogoutSubmitSuccessDialog;
import com.lormevan.login.dialog.OnlineLimitDialog;
import com.lormevan.login.dialog.RealNameDialog;
import com.lormevan.login.dialog.SetPasswdDialog;
import com.lormevan.login.dialog.UpdatePwdSuccessDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.FeedbackEndpoints;
import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

/** The account jobs of the login plugin through PrisaNo: real name, bind, passwords, deletion, online limit, user center. */
public class PrisaNoAccountTest extends TestSupport {

    /**
     * ID number paired with 张三 in the accepted real-name checks; it also must never appear in the
     * device log.
     */
    private static final String ADULT = "110101199001011234";

    private StandInServer server;
    private Activity activity;
    /**
     * Calls to the logout listener given to launchGame.
     */
    private int logouts;
    /**
     * Calls to the listener handed to accountLogout, counted apart from logouts so a test can
     * check both.
     */
    private int accountLogouts;
    /**
     * Login callback code; null means the login has not finished, which several tests assert.
     */
    private Integer code;
    private PluginResult result;

    @Before
    public void setUp() {
        server = freshServer();
        LoginEndpoints.addAccount("acct01", "pass1234");
        activity = launchGame(loggedOut -> logouts++);
    }

    /** Opens the login dialog and sends an account login; the dialog that follows is on top. */
    private void submitLogin(String userID, String password) {
        // Reset so a later wait on code sees only this login; submitAccountLogin does not wait for
        // it, leaving the follow-up dialog on top.
        code = null;
        PrisaNo.getInstance().login((c, d) -> code = c);
        submitAccountLogin(userID, password);
    }

    private void loggedIn(String userID, String password) {
        code = null;
        PrisaNo.getInstance().login((c, d) -> code = c);
        logInWithAccount(userID, password, () -> code != null);
    }

    private Dialog waitForDialog(Class<? extends Dialog> type) {
        // Also requires isShowing, so a dialog that was created but is not on screen, or was
        // already dismissed, does not end the wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void waitForToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private void sendSmsCode(Dialog dialog, String phoneField, String codeButton, String phone) {
        type(dialog, phoneField, phone);
        click(dialog, codeButton);
        // Waiting for the success toast ensures lastSmsCode holds the code for this request before
        // the caller reads it.
        waitForToast("验证码发送成功");
    }

    @Test
    public void realNameCheckAfterLoginAcceptsAValidPair() {
        // The phone is bound in advance; bindPhoneAfterLoginSavesThePhoneAndFinishesTheLogin shows
        // that an unbound account gets a BindPhoneDialog before the login finishes.
        LoginEndpoints.requireRealName("acct01");
        LoginEndpoints.bindPhone("acct01", "13800000011");
        submitLogin("acct01", "pass1234");
        Dialog realName = waitForDialog(RealNameDialog.class);
        type(realName, "ying_et_bind_account", "张三");
        type(realName, "ying_et_bind_code", ADULT);
        click(realName, "prisano_dialog_btn_realname");

        // The login callback fires only after the real-name pair is accepted.
        waitFor("the login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(YingSP.getIsRealName());
        assertEquals("张三", server.last("api/auth/idCard/").params.get("realName"));
        // The ID number reaches the server, never the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(ADULT)));
    }

    @Test
    public void theNextLoginWithoutARealNameLeavesNoneOfThePreviousUsers() {
        // With an online limit set, this login leaves 张三 as the stored name; the second account
        // must not inherit it, the card or the real-name flag.
        LoginEndpoints.limitOnline("acct01", 60);
        loggedIn("acct01", "pass1234");
        assertEquals("张三", YingSP.getName());
        PrisaNo.getInstance().logout(false);

        LoginEndpoints.addAccount("acct02", "pass1234");
        loggedIn("acct02", "pass1234");
        assertEquals("", YingSP.getName());
        assertEquals("", YingSP.getCard());
        assertFalse(YingSP.getIsRealName());
    }

    @Test
    public void realNameRefusesEmptyFieldsAndWrongNumbersAndLogsMinorsOut() {
        LoginEndpoints.requireRealName("acct01");
        submitLogin("acct01", "pass1234");
        Dialog realName = waitForDialog(RealNameDialog.class);

        // Empty fields are refused in order, name first and then number, each with a toast and no
        // request to the server.
        click(realName, "prisano_dialog_btn_realname");
        assertEquals("身份证姓名格式不正确", ShadowToast.getTextOfLatestToast());
        type(realName, "ying_et_bind_account", "张三");
        click(realName, "prisano_dialog_btn_realname");
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("api/auth/idCard/"));

        // A 17-character number is refused with a toast after a wait, and the dialog stays open
        // for another try.
        type(realName, "ying_et_bind_code", "11010119900101123");
        click(realName, "prisano_dialog_btn_realname");
        waitForToast("姓名或身份证号码不正确");
        assertTrue(realName.isShowing());

        // This number ends in the anti-addiction toast and a logout instead; the login callback
        // never fires and the stored user id is cleared.
        type(realName, "ying_et_bind_code", "11010120150101123X");
        click(realName, "prisano_dialog_btn_realname");
        waitFor("the logout", () -> logouts == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("根据防沉迷规定"));
        assertNull(code);
        assertEquals("", YingSP.getUserId());
    }

    @Test
    public void bindPhoneAfterLoginSavesThePhoneAndFinishesTheLogin() {
        submitLogin("acct01", "pass1234");
        Dialog bind = waitForDialog(BindPhoneDialog.class);
        sendSmsCode(bind, "ying_et_bind_account", "ying_btn_bind_code", "13800000012");
        type(bind, "ying_et_bind_code", LoginEndpoints.lastSmsCode());
        click(bind, "prisano_dialog_btn_bind");

        waitFor("the login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        assertEquals("13800000012", YingSP.getPhoneNumber());
        assertTrue(YingSP.getIsBindPhone());
        // The bind request carries the user id of the account being logged in.
        assertEquals("acct01", server.last("bind/").params.get("userID"));
    }

    @Test
    public void bindWithAWrongCodeFailsAndClosingStillFinishesTheLogin() {
        submitLogin("acct01", "pass1234");
        Dialog bind = waitForDialog(BindPhoneDialog.class);
        sendSmsCode(bind, "ying_et_bind_account", "ying_btn_bind_code", "13800000013");
        // Picks a code that differs from the one sent: if the last code is 000000 it types 111111,
        // otherwise 000000.
        type(bind, "ying_et_bind_code", "000000".equals(LoginEndpoints.lastSmsCode()) ? "111111" : "000000");
        click(bind, "prisano_dialog_btn_bind");
        waitForToast("绑定失败");
        assertTrue(bind.isShowing());
        assertNull(code);

        // Closing the dialog still finishes the login with 0 and leaves the phone unbound.
        click(bind, "prisano_dialog_btn_close");
        assertEquals(Integer.valueOf(0), code);
        assertEquals("", YingSP.getPhoneNumber());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheAccountLoginWorksWithIt() {
        // The reset needs a bound phone to send its SMS code to.
        LoginEndpoints.bindPhone("acct01", "13800000014");
        PrisaNo.getInstance().login((c, d) -> code = c);
        // login shows its dialog synchronously, so the latest dialog is the one holding the
        // forgotten-password button.
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_ying_btn_getbackpwd");
        Dialog fix = waitForDialog(FixPasswdDialog.class);
        sendSmsCode(fix, "ying_et_account", "ying_btn_account_code", "13800000014");
        type(fix, "ying_et_code", LoginEndpoints.lastSmsCode());
        // Digits only: a valid password, though not a valid new user name.
        type(fix, "ying_et_pwd", "12345678");
        click(fix, "prisano_dialog_btn_fix");

        // After the reset the login dialog is back on top, and the new password then logs in.
        waitForDialog(LoginPhoneNewDialog.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        logInWithAccount("acct01", "12345678", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
    }

    @Test
    public void changePwdSetsAPasswordThenChangesIt() {
        // Quick login makes a guest account; closing the bind dialog finishes it with 0, and the
        // guest id is kept for the later login.
        PrisaNo.getInstance().quickLogin((c, d) -> code = c);
        click(waitForDialog(BindPhoneDialog.class), "prisano_dialog_btn_close");
        assertEquals(Integer.valueOf(0), code);
        String guest = YingSP.getUserId();

        PrisaNo.getInstance().showChangePwd(activity, r -> result = r);
        Dialog set = waitForDialog(SetPasswdDialog.class);
        // A guest has no password yet, so the old-password row is hidden.
        assertEquals(View.GONE, view(set, "ying_rl_oldPwd").getVisibility());
        type(set, "ying_et_pwd", "guest1234");
        type(set, "ying_et_pwd_confirm", "guest1234");
        click(set, "prisano_dialog_btn_set");
        waitFor("the result", () -> result != null);
        assertEquals(0, result.getCode());
        // Confirming the success dialog logs the guest out, so the next step logs in again with
        // the new password.
        click(waitForDialog(UpdatePwdSuccessDialog.class), "prisano_update_pwd_success");
        assertEquals(1, logouts);

        loggedIn(guest, "guest1234");
        result = null;
        PrisaNo.getInstance().showChangePwd(activity, r -> result = r);
        set = waitForDialog(SetPasswdDialog.class);
        // The account now has a password, so the old one is required.
        type(set, "ying_et_oldPwd", "guest1234");
        type(set, "ying_et_pwd", "guest5678");
        type(set, "ying_et_pwd_confirm", "guest5678");
        click(set, "prisano_dialog_btn_set");
        waitFor("the result", () -> result != null);
        assertEquals(0, result.getCode());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdatePwdSuccessDialog);
        // The change is sent as a POST.
        assertEquals("POST", server.last("api/auth/changePassword/").method);
    }

    @Test
    public void changePwdNeedsTheOldPasswordAndReportsARefusal() {
        loggedIn("acct01", "pass1234");
        PrisaNo.getInstance().showChangePwd(activity, r -> result = r);
        Dialog set = waitForDialog(SetPasswdDialog.class);
        type(set, "ying_et_pwd", "pass5678");
        type(set, "ying_et_pwd_confirm", "pass5678");
        click(set, "prisano_dialog_btn_set");
        // Checked before any request: the toast is immediate and nothing reaches changePassword.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("api/auth/changePassword/"));

        type(set, "ying_et_oldPwd", "wrong999");
        click(set, "prisano_dialog_btn_set");
        waitFor("the result", () -> result != null);
        // A wrong old password comes back as code 111 with its toast; the dialog stays open and no
        // logout happens.
        assertEquals(111, result.getCode());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isShowing());
        assertEquals(0, logouts);
    }

    @Test
    public void accountLogoutAppliesForDeletionAndLogsOut() {
        loggedIn("acct01", "pass1234");
        PrisaNo.getInstance().accountLogout(loggedOut -> accountLogouts++);
        Dialog notice = waitForDialog(LogoutDialog.class);
        assertEquals("当前账号：acct01", text(notice, "prisano_logout_account"));
        click(notice, "prisano_btn_confirm");
        click(waitForDialog(LogoutConfirmDialog.class), "prisano_btn_confirm");

        Dialog done = waitForDialog(LogoutSubmitSuccessDialog.class);
        // Both confirmations lead to the write-off request with the apply action.
        assertEquals(SdkParam.WRITE_OFF_APPLY, server.last("api/writeOff/").params.get("action"));
        click(done, "prisano_logout_submit_success");
        // Clicking the success dialog fires both listeners once and clears the stored token.
        assertEquals(1, accountLogouts);
        assertEquals(1, logouts);
        assertEquals("", YingSP.getToken());
    }

    @Test
    public void accountLogoutStopsOnCancelAndOnARefusal() {
        loggedIn("acct01", "pass1234");
        PrisaNo.getInstance().accountLogout(loggedOut -> accountLogouts++);
        Dialog notice = waitForDialog(LogoutDialog.class);
        click(notice, "prisano_btn_cancel");
        assertFalse(notice.isShowing());

        // With acct01 added again on the server, the write-off request ends in the login-expired
        // toast, the confirm dialog stays and neither listener fires.
        LoginEndpoints.addAccount("acct01", "pass1234");
        PrisaNo.getInstance().accountLogout(loggedOut -> accountLogouts++);
        click(waitForDialog(LogoutDialog.class), "prisano_btn_confirm");
        Dialog confirm = waitForDialog(LogoutConfirmDialog.class);
        click(confirm, "prisano_btn_confirm");
        waitForToast("登录已过期，请重新登录");
        assertTrue(confirm.isShowing());
        assertEquals(0, accountLogouts);
        assertEquals(0, logouts);
    }

    @Test
    public void loginWithAPendingDeletionGivesUpOrRevokes() {
        // A pending deletion stops the login at LogoutCancelDialog, which names the bound phone
        // rather than the user id.
        LoginEndpoints.pendDeletion("acct01");
        LoginEndpoints.bindPhone("acct01", "13800000016");
        submitLogin("acct01", "pass1234");
        Dialog cancel = waitForDialog(LogoutCancelDialog.class);
        assertEquals("当前账号：13800000016", text(cancel, "prisano_logout_account"));
        // Giving up logs out without finishing the login.
        click(cancel, "prisano_btn_cancel");
        assertEquals(1, logouts);
        assertNull(code);

        submitLogin("acct01", "pass1234");
        // Confirming revokes the deletion with the revoke action, then finishes the login with 0.
        click(waitForDialog(LogoutCancelDialog.class), "prisano_btn_confirm");
        waitFor("the login", () -> code != null);
        assertEquals(Integer.valueOf(0), code);
        assertEquals(SdkParam.WRITE_OFF_REVOKE, server.last("api/writeOff/").params.get("action"));
    }

    @Test
    public void onlineLimitTellsARealNamedPlayerToExit() {
        // With the limit at 0 the dialog says today's play time is used up, and its button logs
        // out.
        LoginEndpoints.limitOnline("acct01", 0);
        LoginEndpoints.bindPhone("acct01", "13800000017");
        loggedIn("acct01", "pass1234");
        Dialog limit = waitForDialog(OnlineLimitDialog.class);
        assertEquals("您今日的游戏时间已用完，请注意休息", text(limit, "prisano_game_anti_tvMsg"));
        click(limit, "prisano_game_anti_btEnter");
        assertEquals(1, logouts);
    }

    @Test
    public void onlineLimitWarningOnlyClosesAndTheReportsKeepTheSession() throws Exception {
        // With the limit at 3 the dialog only warns of the time left; its button closes it and
        // keeps the session.
        LoginEndpoints.limitOnline("acct01", 3);
        LoginEndpoints.bindPhone("acct01", "13800000018");
        loggedIn("acct01", "pass1234");
        Dialog limit = waitForDialog(OnlineLimitDialog.class);
        assertTrue(text(limit, "prisano_game_anti_tvMsg").startsWith("您今日的游戏时间还剩"));
        click(limit, "prisano_game_anti_btEnter");
        assertFalse(limit.isShowing());
        assertEquals(0, logouts);

        // The session id comes from the server's answer to the first limit report.
        String session = new JSONObject(server.last("api/antiAddiction/onlineLimit/").answer).getString("uniqueId");
        // Cleared so the wait below sees only a new report.
        server.clearRequests();
        // Advancing the main looper by a minute brings the next scheduled report, which must reuse
        // the same uniqueId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the next report", () -> server.last("api/antiAddiction/onlineLimit/") != null);
        assertEquals(session, server.last("api/antiAddiction/onlineLimit/").params.get("uniqueId"));
    }

    @Test
    public void userCenterShowsTheAccountAndItsRowsWork() {
        loggedIn("acct01", "pass1234");
        // showUserCenter starts UserCenterActivity from the game activity; building it from that
        // intent runs its onCreate.
        PrisaNo.getInstance().showUserCenter();
        Intent started = shadowOf(activity).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
        TextView account = center.findViewById(id("prisano_user_center_account"));
        assertEquals("账户：acct01", account.getText().toString());
        assertEquals("用户ID：" + YingSP.getSubmitId(),
                ((TextView) center.findViewById(id("prisano_user_center_user_id"))).getText().toString());
        ImageView banner = center.findViewById(id("prisano_user_center_acing_app"));
        // The banner image loads asynchronously, so it is awaited.
        waitFor("the banner", () -> banner.getDrawable() != null);

        center.findViewById(id("prisano_liner_update_pwd")).performClick();
        // Before a phone is bound, the password row refuses with the guest-login toast.
        assertEquals("当前为游客登录，暂不支持设置密码", ShadowToast.getTextOfLatestToast());
        center.findViewById(id("prisano_liner_bind_phone")).performClick();
        Dialog bind = waitForDialog(BindPhoneDialog.class);
        sendSmsCode(bind, "ying_et_bind_account", "ying_btn_bind_code", "13800000019");
        type(bind, "ying_et_bind_code", LoginEndpoints.lastSmsCode());
        click(bind, "prisano_dialog_btn_bind");
        // After binding, the account line switches to the phone number, and the password row then
        // opens SetPasswdDialog.
        waitFor("the bind", () -> account.getText().toString().equals("账户：13800000019"));
        center.findViewById(id("prisano_liner_update_pwd")).performClick();
        waitForDialog(SetPasswdDialog.class).dismiss();

        center.findViewById(id("prisano_liner_real_name")).performClick();
        Dialog realName = waitForDialog(RealNameDialog.class);
        type(realName, "ying_et_bind_account", "张三");
        type(realName, "ying_et_bind_code", ADULT);
        click(realName, "prisano_dialog_btn_realname");
        waitForToast("实名认证成功");
        center.findViewById(id("prisano_liner_real_name")).performClick();
        // Once real-named, the row only toasts that the account is already verified.
        assertEquals("当前账户已实名", ShadowToast.getTextOfLatestToast());

        center.findViewById(id("prisano_uc_privacypolicy")).performClick();
        // The privacy row starts a page whose webUrl extra ends in privacypolicy.html.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl").endsWith("/privacypolicy.html"));
        center.findViewById(id("prisano_btn_account_switch")).performClick();
        // Switching accounts finishes the center and calls the logout listener once.
        assertTrue(center.isFinishing());
        assertEquals(1, logouts);
    }

    @Test
    public void unreadFeedbackReachesTheMsgStatusHandler() {
        // The listener is set before login so it receives the result the login brings.
        PrisaNo.getInstance().setMsgStatusListener(r -> result = r);
        // Gives acct01 an answered feedback question on the server before it logs in.
        FeedbackEndpoints.answer(FeedbackEndpoints.ask("acct01", "充值没到账", null), "已补发");
        loggedIn("acct01", "pass1234");
        waitFor("the unread flag", () -> result != null);
        assertEquals(0, result.getCode());
        // The raw message is Boolean TRUE, the unread flag.
        assertEquals(Boolean.TRUE, result.getmRawMessage());
    }
}

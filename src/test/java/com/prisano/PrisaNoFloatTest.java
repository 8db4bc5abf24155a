/*
 * Robolectric tests of the floating assistant window that PrisaNo shows after a login. Each test
 * starts from a fresh server with one account, grants the overlay permission and launches the
 * game. The login helper then drives the account login, and the reminder dialog must be answered
 * before a FloatWindowSmallView is added to the application's WindowManager. Windows are found by
 * scanning the views held by the shadow WindowManager, so assertions count windows of a class
 * instead of keeping references. Touch helpers build MotionEvents and dispatch them straight to
 * the views, and a tap on the small window adds a FloatWindowBigView whose items are reached
 * through its list view.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renreno.ying.floatview.bean.GameAssistContant;
import com.renreno.ying.floatview.view.FloatWindowBigView;
import com.renreno.ying.floatview.view.FloatWindowSmallView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import server.LoginEndpoints;
import support.TestSupport;

public class PrisaNoFloatTest extends TestSupport {

    /**
     * The game's activity from setUp; tests read the activities it started through its shadow.
     */
    private Activity activity;
    /**
     * Login result code from the listener; it stays null until the login callback runs, which is
     * the condition the login helper waits on.
     */
    private Integer code;

    @Before
    public void setUp() {
        // Each test starts from freshServer's state and then registers the one account that the
        // login helper types in.
        TestSupport.freshServer();
        LoginEndpoints.addAccount("tester01", "pass1234");
        // Permission is granted by default; the permission test revokes it before it logs in.
        ShadowSettings.setCanDrawOverlays(true);
        // The logout callback is ignored because these tests watch only windows and dialogs.
        activity = launchGame(loggedOut -> { });
    }

    @Test
    public void afterALoginTheReminderComesOnceAndAgreeingShowsTheSmallWindow() {
        login();
        AlertDialog tips = reminder();
        answer(tips, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, windows(FloatWindowSmallView.class).size());

        // Repeated show and resume calls must not stack a second window or raise a new reminder,
        // so the latest dialog is still the one that was answered.
        PrisaNo.getInstance().showFloatWindow();
        PrisaNo.getInstance().onResume();
        assertEquals(1, windows(FloatWindowSmallView.class).size());
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalIsRememberedAndTheFloatNeverShows() {
        login();
        answer(reminder(), AlertDialog.BUTTON_NEGATIVE);
        PrisaNo.getInstance().showFloatWindow();
        PrisaNo.getInstance().onResume();
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
        PrisaNo.getInstance().logout(false);
        login();

        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
        // Counting every AlertDialog ever shown proves the reminder was not raised again by the
        // second login.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void withoutThePermissionTheSettingsAreAskedForAndAGrantShowsTheFloat() {
        ShadowSettings.setCanDrawOverlays(false);
        login();
        answer(reminder(), AlertDialog.BUTTON_POSITIVE);

        // Agreeing without the permission starts the system overlay settings for this package
        // instead of adding a window.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.intent.getDataString());
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());

        // The result code is the same cancel both times; the permission state decides: while it is
        // denied nothing is added, and once it is granted the same call adds the window.
        PrisaNo.getInstance().onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        PrisaNo.getInstance().onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, windows(FloatWindowSmallView.class).size());
    }

    @Test
    public void draggingMovesTheSmallWindowAndTheNextShowKeepsWhereItWasLeft() {
        FloatWindowSmallView small = showSmall();
        touch(small, MotionEvent.ACTION_DOWN, 10, 10);
        touch(small, MotionEvent.ACTION_MOVE, 120, 200);
        // The window starts at x 0, so a move from x 10 to x 120 sets x to the finger's travel of
        // 110.
        assertEquals(110, params(small).x);
        touch(small, MotionEvent.ACTION_UP, 120, 200);
        // Captured after release, so this is the resting y that the next show has to restore.
        int y = params(small).y;

        PrisaNo.getInstance().hideFloatWindow();
        PrisaNo.getInstance().showFloatWindow();
        FloatWindowSmallView again = windows(FloatWindowSmallView.class).get(0);
        // The re-shown view is a new window placed at x 0 with the y the released one had.
        assertEquals(0, params(again).x);
        assertEquals(y, params(again).y);
    }

    @Test
    public void lettingGoSnapsTheSmallWindowToTheNearerEdge() {
        FloatWindowSmallView small = showSmall();
        int width = GameAssistContant.screenWidth;
        touch(small, MotionEvent.ACTION_DOWN, 10, 10);
        touch(small, MotionEvent.ACTION_MOVE, width / 2 + 20, 100);
        touch(small, MotionEvent.ACTION_UP, width / 2 + 20, 100);
        // For example, with a screen width of 1080 the release at 560 is right of the middle, so x
        // becomes 1080 minus half the view's width; the release at 520 below gives 0.
        assertEquals(width - small.viewWidth / 2, params(small).x);

        touch(small, MotionEvent.ACTION_DOWN, 10, 10);
        touch(small, MotionEvent.ACTION_MOVE, width / 2 - 20, 100);
        touch(small, MotionEvent.ACTION_UP, width / 2 - 20, 100);
        assertEquals(0, params(small).x);
    }

    @Test
    public void aTapOpensTheBigWindowWhoseItemsOpenTheUserCenterHideTheFloatOrClose() {
        FloatWindowSmallView small = showSmall();
        FloatWindowBigView big = tap(small);
        // The left icon of the big window works as its close control and must be visible.
        View close = big.findViewById(id("ying_float_ic_left"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(windows(FloatWindowBigView.class).isEmpty());
        assertEquals(1, windows(FloatWindowSmallView.class).size());

        // Item 0 starts the user-center activity and removes the big window; item 1 removes both
        // the big and the small window.
        menuItem(tap(small), 0).performClick();
        assertEquals("com.lormevan.login.activity.UserCenterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(windows(FloatWindowBigView.class).isEmpty());

        menuItem(tap(small), 1).performClick();
        assertTrue(windows(FloatWindowBigView.class).isEmpty());
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
    }

    @Test
    public void touchesInsideTheBigWindowKeepItAndTouchesOutsideCloseIt() {
        FloatWindowBigView big = tap(showSmall());
        // Runs the queued layout so the big window has a screen position and a size before touches
        // are placed on it.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        big.getLocationOnScreen(at);
        // A non-zero x means screen and view coordinates differ, so the touches below really test
        // the view-relative conversion.
        assertTrue(at[0] != 0);
        touchAt(big, at, MotionEvent.ACTION_DOWN, 10, 10);
        touchAt(big, at, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, windows(FloatWindowBigView.class).size());

        // An x past getWidth() falls outside the view, and that touch removes the big window.
        touchAt(big, at, MotionEvent.ACTION_DOWN, big.getWidth() + 20, 10);
        touchAt(big, at, MotionEvent.ACTION_UP, big.getWidth() + 20, 10);
        assertTrue(windows(FloatWindowBigView.class).isEmpty());
    }

    @Test
    public void pauseAndHideFloatWindowHideItResumeShowsItAgainAndLogoutHidesIt() {
        showSmall();
        // onPause removes the window and onResume adds it back.
        PrisaNo.getInstance().onPause();
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
        PrisaNo.getInstance().onResume();
        assertEquals(1, windows(FloatWindowSmallView.class).size());

        // hideFloatWindow does not outlast a resume: the next onResume shows the window again.
        PrisaNo.getInstance().hideFloatWindow();
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
        PrisaNo.getInstance().onResume();
        assertEquals(1, windows(FloatWindowSmallView.class).size());

        // Logout removes the window, and a later resume does not bring it back.
        PrisaNo.getInstance().logout(false);
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
        PrisaNo.getInstance().onResume();
        assertTrue(windows(FloatWindowSmallView.class).isEmpty());
    }

    private void login() {
        // Reset so the wait below ends only on this login's callback, not on an earlier one.
        code = null;
        PrisaNo.getInstance().login((c, d) -> code = c);
        // TestSupport.logInWithAccount gets the account and the condition that marks the login as
        // finished.
        TestSupport.logInWithAccount("tester01", "pass1234", () -> code != null);
    }

    private AlertDialog reminder() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing AlertDialog whose title is the reminder
        // title.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("温馨提醒", shadowOf((AlertDialog) dialog).getTitle().toString());
        return (AlertDialog) dialog;
    }

    /** The dialog's buttons answer through the main looper. */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle the window would not yet be added when the caller counts windows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A login, the reminder agreed to: the small window, alone. */
    private FloatWindowSmallView showSmall() {
        login();
        answer(reminder(), AlertDialog.BUTTON_POSITIVE);
        List<FloatWindowSmallView> small = windows(FloatWindowSmallView.class);
        assertEquals(1, small.size());
        return small.get(0);
    }

    private FloatWindowBigView tap(FloatWindowSmallView small) {
        // A DOWN and an UP at the same point with no move in between count as a tap, and exactly
        // one big window must result.
        touch(small, MotionEvent.ACTION_DOWN, 5, 5);
        touch(small, MotionEvent.ACTION_UP, 5, 5);
        List<FloatWindowBigView> big = windows(FloatWindowBigView.class);
        assertEquals(1, big.size());
        return big.get(0);
    }

    private static View menuItem(FloatWindowBigView big, int index) {
        // Menu items are the children of the list view in display order; the tests use index 0 and
        // 1.
        return ((ViewGroup) big.findViewById(id("ying_float_list"))).getChildAt(index);
    }

    private static void touch(View view, int action, float x, float y) {
        // Coordinates are passed as given, so they are relative to the view; the event comes from
        // a pool and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch as the system hands it to a window at the given screen point: view-relative x, y. */
    private static void touchAt(View window, int[] at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        // Shifting back by the window's location keeps the raw coordinates on the screen point
        // while getX and getY become view-relative.
        event.offsetLocation(-at[0], -at[1]);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private static WindowManager.LayoutParams params(View window) {
        // Floating windows are added with WindowManager.LayoutParams, so the cast holds for any
        // view found by windows().
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The windows of the given class that are added to the application's WindowManager. */
    private static <T> List<T> windows(Class<T> type) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<T> found = new ArrayList<>();
        // The shadow holds the views currently added, so a removed window drops out of the result.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found;
    }
}

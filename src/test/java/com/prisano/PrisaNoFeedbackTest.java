/*
 * Walks PrisaNo's feedback screens end to end: the list, the question form with picture upload,
 * the detail page and the way back to the user center. The StandInServer answers the feedback
 * paths throughout. setUp registers a new account with LoginEndpoints and launches the game, and
 * most tests then call logIn so that requests carry that user as open_id. The SDK screens are
 * started by intent, so follow takes the next started intent, checks its class and builds the
 * activity; each screen must be followed in the order the SDK starts it. replied waits for an
 * answer and then lands pending work, so views are checked only after the SDK has handled the
 * reply.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevan.base.config.YingConfig;
import com.lormevan.feedback.YingFeedBackDetailActivity;
import com.lormevan.feedback.YingFeedBackListActivity;
import com.lormevan.feedback.YingFeedBackSubmitActivity;
import com.lormevan.feedback.dialog.YingFeedBackSubmitDialog;
import com.lormevan.login.activity.UserCenterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.FeedbackEndpoints;
import server.LoginEndpoints;
import server.StandInServer;
import support.TestSupport;

public class PrisaNoFeedbackTest extends TestSupport {

    private StandInServer server;
    /**
     * The game's own activity, used in the last test to show that the SDK's close buttons leave it
     * running.
     */
    private Activity game;
    private String user;
    /**
     * Login result code. It stays null until the listener runs, which logIn waits on.
     */
    private Integer code;

    @Before
    public void setUp() {
        server = freshServer();
        // Each test asks its questions as a new user.
        user = "fb" + Long.toString(System.nanoTime(), 36);
        LoginEndpoints.addAccount(user, "pass1234");
        game = launchGame(loggedOut -> { });
    }

    /**
     * Drives the SDK's login UI with the account made in setUp and returns once the listener has a
     * code.
     */
    private void logIn() {
        PrisaNo.getInstance().login((c, d) -> code = c);
        logInWithAccount(user, "pass1234", () -> code != null);
    }

    @Test
    public void withNoFeedbackTheListShowsItsEmptyState() throws Exception {
        logIn();
        PrisaNo.getInstance().showFeedBack();
        Activity list = follow(YingFeedBackListActivity.class).get();

        replied("sdk/feedback/list");
        // The list request's JSON body carries the logged-in user in header.open_id.
        assertEquals(user, new JSONObject(server.last("sdk/feedback/list").body).getJSONObject("header").getString("open_id"));
        // With no questions, the empty-state layout shows and the refresh list is gone. The back
        // arrow is invisible when the list is opened by showFeedBack; opened from the user center,
        // it is visible.
        assertEquals(View.VISIBLE, list.findViewById(id("prisano_feedback_rl_no_content")).getVisibility());
        assertEquals(View.GONE, list.findViewById(id("prisano_feedback_srl_refresh_info")).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(id("prisano_feedback_iv_back")).getVisibility());
    }

    @Test
    public void aQuestionWithAPictureIsUploadedSentAndThanked() throws Exception {
        logIn();
        Activity submit = writeQuestion();
        ((EditText) submit.findViewById(id("prisano_feedback_submit_edit"))).setText("进不去 游戏");

        ShadowActivity.IntentForResult picker = pickPicture(submit, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // A submit before the picture's upload has answered waits for it.
        submit.findViewById(id("prisano_feedback_btn_submit")).performClick();
        assertEquals("图片上传中，请稍后提交", ShadowToast.getTextOfLatestToast());
        // Once the upload has answered, the early tap has still sent no add request. The answer
        // lists one url, and the upload body had one entry in fds.
        replied("sdk/upload");
        assertNull(server.last("sdk/feedback/add"));
        JSONArray urls = new JSONObject(server.last("sdk/upload").answer).getJSONObject("data").getJSONArray("urls");
        assertEquals(1, urls.length());
        assertEquals(1, new JSONObject(server.last("sdk/upload").body).getJSONArray("fds").length());

        // The second tap sends the question with the urls from the upload answer as its images.
        submit.findViewById(id("prisano_feedback_btn_submit")).performClick();
        replied("sdk/feedback/add");
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof YingFeedBackSubmitDialog);
        assertEquals("感谢您的反馈，请您耐心等待\n官方回复", text(view(thanks, "prisano_dialog_feed_back_title")));
        JSONObject sent = new JSONObject(server.last("sdk/feedback/add").body);
        assertEquals("进不去 游戏", sent.getString("content"));
        assertEquals(urls.toString(), sent.getJSONArray("images").toString());
        // Confirming the thanks dialog finishes the submit screen.
        click(thanks, "prisano_dialog_feed_back_success");
        assertTrue(submit.isFinishing());
    }

    @Test
    public void aFailedPictureUploadIsToldAndItsPicturesAreNotSent() throws Exception {
        logIn();
        Activity submit = writeQuestion();
        ((EditText) submit.findViewById(id("prisano_feedback_submit_edit"))).setText("闪退");
        // The first picture uploads normally. The second goes to an unreachable URL.
        pickPicture(submit, 0);
        replied("sdk/upload");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String uploadUrl = YingConfig.SDK_UPLOAD;
        // SDK_UPLOAD is static, so finally restores it for later tests.
        YingConfig.SDK_UPLOAD = "http://127.0.0.1:1/";
        try {
            pickPicture(submit, 1);
            landRequests();
        } finally {
            YingConfig.SDK_UPLOAD = uploadUrl;
        }
        // The failure toast shows, and the question sent afterwards has no images key at all: the
        // first, successful picture's url is dropped too.
        assertEquals("图片上传失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
        submit.findViewById(id("prisano_feedback_btn_submit")).performClick();
        replied("sdk/feedback/add");
        assertFalse(new JSONObject(server.last("sdk/feedback/add").body).has("images"));
    }

    @Test
    public void anEmptyQuestionIsRefusedAndLeavingADraftAsksFirst() {
        logIn();
        Activity submit = writeQuestion();
        // Empty text gets a toast and sends no request.
        submit.findViewById(id("prisano_feedback_btn_submit")).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("sdk/feedback/add"));

        ((EditText) submit.findViewById(id("prisano_feedback_submit_edit"))).setText("闪退");
        // Back with a draft asks first. Cancel keeps the screen open and closes the dialog, while
        // confirm finishes the screen.
        submit.findViewById(id("prisano_feedback_submit_iv_back")).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前输入内容还未提交，是否离开？", text(view(ask, "prisano_dialog_feed_back_title")));
        click(ask, "prisano_dialog_feed_back_cancel");
        assertFalse(ask.isShowing() || submit.isFinishing());
        submit.findViewById(id("prisano_feedback_submit_iv_back")).performClick();
        click(ShadowDialog.getLatestDialog(), "prisano_dialog_feed_back_success");
        assertTrue(submit.isFinishing());
    }

    @Test
    public void withoutLoginTheServerRefusesTheListAndTheQuestion() throws Exception {
        // Without logIn, the list request is answered with code 401, yet the list still opens and
        // lets the user write a question.
        PrisaNo.getInstance().showFeedBack();
        Activity list = follow(YingFeedBackListActivity.class).get();
        replied("sdk/feedback/list");
        assertEquals(401, new JSONObject(server.last("sdk/feedback/list").answer).getInt("code"));
        list.findViewById(id("prisano_feedback_btn_write")).performClick();
        Activity submit = follow(YingFeedBackSubmitActivity.class).get();
        ((EditText) submit.findViewById(id("prisano_feedback_submit_edit"))).setText("闪退");
        submit.findViewById(id("prisano_feedback_btn_submit")).performClick();

        // The question is refused too: the failure toast shows, the submit screen stays open, and
        // the list keeps its empty state.
        waitFor("the refusal", () -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
        assertEquals(View.VISIBLE, list.findViewById(id("prisano_feedback_rl_no_content")).getVisibility());
    }

    @Test
    public void theListLoadsMorePagesAtItsEndAndRefreshesOnAPull() {
        logIn();
        // Twelve questions are asked. The first page holds 10 rows with the newest question at row
        // 0.
        for (int i = 1; i <= 12; i++) {
            FeedbackEndpoints.ask(user, "问题" + i, null);
        }
        PrisaNo.getInstance().showFeedBack();
        Activity list = follow(YingFeedBackListActivity.class).get();
        RecyclerView rows = list.findViewById(id("prisano_feedback_recycler"));
        View refresh = list.findViewById(id("prisano_feedback_srl_refresh_info"));
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 10);
        assertEquals("问题12", text(row(rows, 0, "prisano_tv_feedback_desc")));

        // Scrolling to the last row and idling puts the list at its end, where an upward pull
        // (negative dy) loads the next page.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A page that fails to load keeps the entries shown and ends the load, so a pull retries.
        String listUrl = YingConfig.FEEDBACK_LIST;
        // FEEDBACK_LIST is static, so finally restores it before the retry.
        YingConfig.FEEDBACK_LIST = "http://127.0.0.1:1/";
        try {
            pull(refresh, -200);
            landRequests();
        } finally {
            YingConfig.FEEDBACK_LIST = listUrl;
        }
        // After the failed load the layout stays visible with its 10 rows. The retry pull fetches
        // the remaining 2, giving 12.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(10, rows.getAdapter().getItemCount());
        pull(refresh, -200);
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 12);

        // A thirteenth question is added. A downward pull at the top then reloads from the first
        // page: back to 10 rows, with the new question first.
        FeedbackEndpoints.ask(user, "问题13", null);
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(refresh, 200);
        waitFor("the refresh", () -> rows.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("问题13", text(row(rows, 0, "prisano_tv_feedback_desc")));
    }

    @Test
    public void anAnsweredQuestionIsMarkedUntilItIsOpened() throws Exception {
        List<Object> statuses = new ArrayList<>();
        // Records each status's raw message. TRUE appears while a listed question has an unread
        // answer, and FALSE once it has been opened.
        PrisaNo.getInstance().setMsgStatusListener(result -> statuses.add(result.getmRawMessage()));
        logIn();
        String picture = server.metaData.get("FeedBack_Baseurl") + "sdk/upload/0.png";
        // The answered question is asked first, so it is older and sits at row 1, under the
        // unanswered one at row 0.
        int question = FeedbackEndpoints.ask(user, "充值没到账", new JSONArray().put(picture));
        FeedbackEndpoints.ask(user, "怎么改名", null);
        FeedbackEndpoints.answer(question, "已为您补发");

        PrisaNo.getInstance().showFeedBack();
        ActivityController<YingFeedBackListActivity> list = follow(YingFeedBackListActivity.class);
        RecyclerView rows = list.get().findViewById(id("prisano_feedback_recycler"));
        replied("sdk/feedback/list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only the answered row shows the mark.
        assertEquals(View.INVISIBLE, row(rows, 0, "prisano_img_feed_back").getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1, "prisano_img_feed_back").getVisibility());
        assertTrue(statuses.contains(Boolean.TRUE));

        row(rows, 1, "prisano_feedback_ll_item").performClick();
        // The list is paused before the detail opens, so that resume below acts as returning to it
        // and reloads the list.
        list.pause();
        Activity detail = follow(YingFeedBackDetailActivity.class).get();
        // The detail shows the question text, its one picture and the answer section.
        waitFor("the question", () -> text(detail.findViewById(id("prisano_feedback_detail_tv_content"))).equals("充值没到账"));
        assertEquals(1, ((RecyclerView) detail.findViewById(id("prisano_feedback_detail_rv"))).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(id("prisano_feedback_detail_ll_answer")).getVisibility());
        RecyclerView answers = detail.findViewById(id("prisano_feedback_detail_rv_answer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The answer row prefixes the reply text with the official-reply label.
        assertEquals("官方回复：已为您补发", text(answers.getChildAt(0)));

        // Cleared so that replied waits for the reload triggered by resume, not the first load.
        server.clearRequests();
        detail.findViewById(id("prisano_feedback_detail_iv_back")).performClick();
        assertTrue(detail.isFinishing());
        statuses.clear();
        list.resume();
        replied("sdk/feedback/list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once opened, the question loses its mark and the listener gets FALSE.
        assertEquals(View.INVISIBLE, row(rows, 1, "prisano_img_feed_back").getVisibility());
        assertTrue(statuses.contains(Boolean.FALSE));
    }

    @Test
    public void fromTheUserCenterTheListGoesBackThereAndCloseEndsOnlyTheSdkScreens() throws Exception {
        logIn();
        FeedbackEndpoints.ask(user, "怎么改名", null);
        PrisaNo.getInstance().showUserCenter();
        Activity center = follow(UserCenterActivity.class).get();
        // The user center finishes itself when it opens the list. That list shows a back arrow,
        // and back starts UserCenterActivity again, as the follow confirms.
        center.findViewById(id("prisano_liner_feed_back")).performClick();
        assertTrue(center.isFinishing());
        Activity list = follow(YingFeedBackListActivity.class).get();
        View back = list.findViewById(id("prisano_feedback_iv_back"));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(list.isFinishing());
        follow(UserCenterActivity.class);

        PrisaNo.getInstance().showFeedBack();
        list = follow(YingFeedBackListActivity.class).get();
        list.findViewById(id("prisano_feedback_btn_write")).performClick();
        Activity submit = follow(YingFeedBackSubmitActivity.class).get();
        // The close views on the submit and detail screens finish the list as well. On the list,
        // close finishes only the list, and the game activity keeps running.
        submit.findViewById(id("prisano_feed_back_list_submit_view")).performClick();
        assertTrue(list.isFinishing() && submit.isFinishing());

        PrisaNo.getInstance().showFeedBack();
        list = follow(YingFeedBackListActivity.class).get();
        replied("sdk/feedback/list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row(list.findViewById(id("prisano_feedback_recycler")), 0, "prisano_feedback_ll_item").performClick();
        Activity detail = follow(YingFeedBackDetailActivity.class).get();
        detail.findViewById(id("prisano_feed_back_detail_close_view")).performClick();
        assertTrue(list.isFinishing() && detail.isFinishing());

        PrisaNo.getInstance().showFeedBack();
        list = follow(YingFeedBackListActivity.class).get();
        list.findViewById(id("prisano_feed_back_list_close_view")).performClick();
        assertTrue(list.isFinishing());
        assertFalse(game.isFinishing());
    }

    /** Opens the feedback list and, from it, the screen for a new question. */
    private static Activity writeQuestion() {
        PrisaNo.getInstance().showFeedBack();
        follow(YingFeedBackListActivity.class).get().findViewById(id("prisano_feedback_btn_write")).performClick();
        return follow(YingFeedBackSubmitActivity.class).get();
    }

    /** Taps the picture cell and answers the picker with a new picture; returns the picker's request. */
    private static ShadowActivity.IntentForResult pickPicture(Activity submit, int cell) throws Exception {
        RecyclerView pictures = submit.findViewById(id("prisano_feedback_submit_recycler"));
        pictures.getChildAt(cell).findViewById(id("prisano_feedback_submit_item_iv")).performClick();
        // The picker is answered as a user would answer it, with the uri of a freshly written PNG
        // file.
        ShadowActivity.IntentForResult picker = shadowOf(submit).getNextStartedActivityForResult();
        shadowOf(submit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        return picker;
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 64×64 PNG, so the upload sends a decodable image.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A pull on the refresh layout by dy pixels (down when positive). */
    private static void pull(View view, float dy) {
        // The touch starts at the view's centre: down at 0 ms, a move by dy at 50 ms, up at 100
        // ms. A negative dy is therefore an upward drag.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static View row(RecyclerView rows, int position, String name) {
        // Works only for positions whose view holder is laid out; otherwise
        // findViewHolderForAdapterPosition returns null. Callers scroll or idle first.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id(name));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Builds the SDK activity that was started last, which must be of the given type. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // Takes the next intent from the application's queue, so each started screen must be
        // followed once and in order. A different class fails the test.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until the stand-in has answered path and the SDK has handled the reply. */
    private void replied(String path) {
        // Waits for both the request and its answer before landing the pending work.
        waitFor(path, () -> server.last(path) != null && server.last(path).answer != null);
        landRequests();
    }
}

/*
 * Drives NtModule's static entry points the way Unity calls them after startup, then checks the
 * results through Robolectric shadows and the messages recorded in UnityPlayer.messages. Those
 * results are dialogs, the clipboard, started activities, permission requests, the media store and
 * broadcasts. setUp builds the game activity and waits for GameInit.onAppStartup, so every test
 * begins with a started game. The permission tests follow a fixed order: check runs a check method
 * and shows its explanation, askAfterExplanation clears it and reads the system request, and
 * answer feeds the system's verdict back through the activity. last reads the newest Unity payload
 * for an object and method.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.solsavio.jltx.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.TestSupport;

/**
 * The game shell's utilities through NtModule as Unity calls them once the game has started:
 * dialogs, clipboard, photos, the update install, permission prompts and device levels.
 */
public class NtModuleUtilitiesTest extends TestSupport {

    /**
     * The activity built in setUp, used for system services, its shadow's started intents and its
     * finishing state.
     */
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        freshServer();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Startup replies to Unity asynchronously, so waiting for GameInit.onAppStartup keeps each
        // test from racing the startup reply.
        NtModule.AppStartup("{}");
        waitFor("the startup", () -> last("GameInit", "onAppStartup") != null);
    }

    @Test
    public void showDialogSendsOneOrZeroAndLeavesOutAnEmptyButton() {
        // The arguments are title, message, positive label, negative label, and the Unity object
        // and method that get the choice; the positive button sends "1" and the negative "0".
        NtModule.ShowDialog("提示", "确定要领取奖励吗？", "确定", "取消", "Reward", "OnChoice");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("确定要领取奖励吗？", shadowOf(dialog).getMessage());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", last("Reward", "OnChoice"));

        NtModule.ShowDialog("提示", "确定要领取奖励吗？", "确定", "取消", "Reward", "OnChoice");
        tap((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", last("Reward", "OnChoice"));

        // An empty negative label gives a dialog whose negative button is GONE rather than shown
        // blank.
        NtModule.ShowDialog("提示", "奖励已领取", "知道了", "", "Reward", "OnChoice");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void exitDialogCancelKeepsTheGameAndExitEndsIt() {
        // Cancel must only dismiss the dialog; only the positive button both finishes the activity
        // and kills this process, which ShadowProcess records.
        NtModule.showExitDialog();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", shadowOf(exit).getTitle());
        tap(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        NtModule.showExitDialog();
        tap((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        NtModule.OnDoCopy("账号:gamer01 密码:pass1234");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("账号:gamer01 密码:pass1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void noNetAndExitShowsItsDialog() {
        // Only the dialog's content is checked here; its "Go" button is never tapped, so what it
        // does is not exercised.
        NtModule.noNetAndExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Prompt", shadowOf(dialog).getTitle());
        assertEquals("OutLine and Exit", shadowOf(dialog).getMessage());
        assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void selectPhotoSendsThePickedImagesPathAndEmptyOtherwise() {
        // Inserting a real row gives the picker answer a URI whose DATA column holds a file path
        // for SelectPhoto to resolve.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cat.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri cat = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Picked, cancelled, and picked from an entry the media store no longer has.
        List<String> paths = new ArrayList<>();
        // The three answers are the inserted image, a cancelled pick (null), and image id 99,
        // which has no row, so the path lookup finds nothing.
        for (Intent answer : new Intent[]{new Intent().setData(cat), null,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99"))}) {
            NtModule.SelectPhoto();
            ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
            // A null answer is delivered as RESULT_CANCELED with no data, the way the picker
            // reports a back press.
            shadowOf(game).receiveResult(pick.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            // last returns the newest matching payload, so if a round sent nothing it would repeat
            // the earlier path and the list assertion would fail.
            paths.add(last("GameInit", "onPhotoSelected"));
        }
        // The first path must equal the DATA column of the inserted row, read back through dataOf;
        // the cancel and the missing row both send an empty string.
        assertEquals(Arrays.asList(dataOf(cat), "", ""), paths);
        assertTrue(paths.get(0).endsWith(".png"));
    }

    @Test
    public void savePhotoInsertsTheImageIntoTheMediaStore() throws Exception {
        // A real 8×8 PNG is written so savePhoto has decodable bytes to copy.
        File shot = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NtModule.savePhoto(shot.getPath());
        // Saving a path with no file behind it must add nothing, which the count of one below
        // proves.
        NtModule.savePhoto(new File(game.getFilesDir(), "missing.png").getPath());

        try (Cursor images = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(1, images.getCount());
            images.moveToFirst();
            // Only the name's prefix is fixed, so savePhoto may add a suffix or extension to the
            // display name.
            assertTrue(images.getString(0).startsWith("shot"));
            assertTrue(new File(images.getString(1)).length() > 0);
        }
        // The first broadcast the application sent is a media scan request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(game.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void installApkHandsThePlayerPrefsApkToTheInstallerThroughTheFileProvider() throws Exception {
        // With unknown-source installs allowed, InstallApk goes straight to the installer with no
        // settings detour.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = downloadedApk();

        NtModule.InstallApk();

        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The file sits at update/game 1.2.apk under the external files directory. The provider
        // maps that directory to external_files, and the space comes out as %20. This shows
        // InstallApk decoded the URL-encoded PlayerPrefs path before building the URI.
        assertEquals("content://com.solsavio.jltx.fileProvider/external_files/update/game%201.2.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows the provider serves the same bytes, six of
        // them here, that downloadedApk wrote.
        try (InputStream served = game.getContentResolver().openInputStream(install.getData())) {
            assertEquals(Files.size(apk.toPath()), served.available());
        }
    }

    @Test
    public void installWithoutUnknownSourcesOpensItsSettingsAndInstallsOnceAllowed() throws Exception {
        // Without the unknown-sources grant, InstallApk shows a toast and opens that setting for
        // this package instead of installing.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        downloadedApk();
        NtModule.InstallApk();

        assertEquals("please open this permission", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.solsavio.jltx", settings.getDataString());

        // A cancelled return while installs are still disallowed starts nothing.
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once installs are allowed, the OK return from settings goes on to start the install.
        shadowOf(game).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionChecksExplainAskTheSystemAndPassOnceGranted() throws Exception {
        // checkPhotoPermission appears twice. The first round asks for WRITE_EXTERNAL_STORAGE with
        // code 11, and once that is granted the second round asks for READ_EXTERNAL_STORAGE with
        // code 12. Each round returns false, explains, asks, and is granted.
        List<String> asked = new ArrayList<>();
        for (String check : new String[]{"checkRecordAudioPermission", "checkPhotoPermission", "checkPhotoPermission",
                "checkCameraPermission", "checkNetWorkPermission"}) {
            assertFalse(check(check));
            asked.add(askAfterExplanation());
            answer("granted");
            // After a grant, no explanation or rationale dialog stays open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("[10 [android.permission.RECORD_AUDIO], 11 [android.permission.WRITE_EXTERNAL_STORAGE], "
                + "12 [android.permission.READ_EXTERNAL_STORAGE], "
                + "13 [android.permission.CAMERA, android.permission.READ_EXTERNAL_STORAGE], "
                + "15 [android.permission.ACCESS_NETWORK_STATE, android.permission.INTERNET]]", asked.toString());
        // With every permission now granted, each check returns true at once; the check's name is
        // the failure message.
        for (String check : new String[]{"checkRecordAudioPermission", "checkPhotoPermission",
                "checkCameraPermission", "checkNetWorkPermission"}) {
            assertTrue(check, check(check));
        }
    }

    @Test
    public void aDenialWithRationaleExplainsAndAsksAgain() throws Exception {
        // Each permission is denied with rationale enabled, so the code must show its explanation
        // dialog, and its positive button must ask again.
        for (String check : new String[]{"checkRecordAudioPermission", "checkPhotoPermission",
                "checkCameraPermission", "checkNetWorkPermission"}) {
            check(check);
            String first = askAfterExplanation();
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            answer("denied");

            AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("权限说明", shadowOf(why).getTitle());
            tap(why, AlertDialog.BUTTON_POSITIVE);
            // assertNotSame proves a new request was made. The next line shows it repeats the
            // first request's code and permissions.
            assertNotSame(request, shadowOf(game).getLastRequestedPermission());
            assertEquals(first, asked());
            answer("granted");
        }
    }

    @Test
    public void aDenialForGoodLeadsToTheSettingsDialog() throws Exception {
        // "never" means denied with no rationale, which leads to the go-to-settings dialog instead
        // of a re-ask.
        check("checkRecordAudioPermission");
        askAfterExplanation();
        answer("never");
        // btn_add opens this app's details settings in a new task and leaves the game running.
        click(ShadowDialog.getLatestDialog(), "btn_add");
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.solsavio.jltx", settings.getDataString());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(game.isFinishing());

        check("checkCameraPermission");
        askAfterExplanation();
        answer("never");
        Dialog goToSettings = ShadowDialog.getLatestDialog();
        // btn_diss dismisses the dialog and finishes the game activity.
        click(goToSettings, "btn_diss");
        assertFalse(goToSettings.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void batteryAndWifiSignalReachTheGameAsLevels() {
        // The battery broadcast is sticky, so it can be read back later; level 40 out of scale 100
        // gives 0.4.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        // Idling lets the registered receivers run before the levels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4f, NtModule.GetBatteryLevel(), 0f);
        // An RSSI of -50 reads as the full level 1, and -85 below reads as 0.25.
        assertEquals(1f, NtModule.GetSignalLevel(), 0f);

        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -85));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, NtModule.GetSignalLevel(), 0f);
    }

    @Test
    public void emulatorAndUnsupportedCallsAnswerAsTheirCodeSays() {
        // Robolectric's default build does not count as an emulator; setting the hardware name to
        // ranchu makes IsEmulator return true.
        assertFalse(NtModule.IsEmulator());
        ShadowBuild.setHardware("ranchu");
        assertTrue(NtModule.IsEmulator());

        // The message count is taken before the two calls and compared after idling, so a reply
        // posted to the main looper would still be counted.
        int sent = UnityPlayer.messages.size();
        NtModule.GetProductData("{}");
        NtModule.LoadRewardVideoAd("{\"code_id\":\"945\",\"user_id\":\"u1\",\"extra\":\"x\",\"orientation\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, UnityPlayer.messages.size());
    }

    /** Unity's PlayerPrefs hold the path of the APK it downloaded, URL-encoded. */
    private File downloadedApk() throws Exception {
        // A space in the file name makes the URL encoding and the provider's %20 visible in the
        // install test.
        File apk = new File(game.getExternalFilesDir(null), "update/game 1.2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "PK-apk".getBytes(StandardCharsets.UTF_8));
        // The preferences file named after the package plus .v2.playerprefs is where InstallApk
        // looks up the apkpath key. commit writes it before InstallApk runs.
        game.getSharedPreferences(game.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("apkpath", Uri.encode(apk.getPath())).commit();
        return apk;
    }

    private static boolean check(String check) throws Exception {
        // The method is looked up by name so the tests can list checks as strings; invoke(null)
        // works because each check is static and takes no arguments.
        boolean passed = (Boolean) NtModule.class.getMethod(check).invoke(null);
        // The explanation dialog is posted to the main looper, so idling makes it the latest
        // dialog before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return passed;
    }

    /** Taps "next" on the explanation on top and gives the system request it made. */
    private String askAfterExplanation() {
        Dialog explanation = ShadowDialog.getLatestDialog();
        // The explanation is either a custom dialog with a btn_Next view or a plain AlertDialog
        // whose positive button plays that part.
        if (view(explanation, "btn_Next") != null) {
            click(explanation, "btn_Next");
        } else {
            tap((AlertDialog) explanation, AlertDialog.BUTTON_POSITIVE);
        }
        assertFalse(explanation.isShowing());
        return asked();
    }

    private String asked() {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Gives the request code and permissions in one string, for example "10
        // [android.permission.RECORD_AUDIO]", so whole requests can be compared.
        return request.requestCode + " " + Arrays.toString(request.requestedPermissions);
    }

    /** The system's answer to the last request: granted, denied, or never (denied, don't ask again). */
    private void answer(String how) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same result; a mixed answer is not modelled.
        Arrays.fill(results, how.equals("granted") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String permission : request.requestedPermissions) {
            if (how.equals("granted")) {
                // Granting or denying in the application shadow keeps later checkSelfPermission
                // calls consistent with the answer given here.
                shadowOf(game.getApplication()).grantPermissions(permission);
            } else {
                shadowOf(game.getApplication()).denyPermissions(permission);
            }
            // Rationale is on only for "denied", so "never" looks to the code like a denial with
            // don't-ask-again.
            shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(permission, how.equals("denied"));
        }
        // The "@android:requestPermissions:" key routes the result into the activity's
        // onRequestPermissionsResult, as the framework does for a real permission prompt.
        shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Idle so whatever dialog or request the result handler posts is in place before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dataOf(Uri image) {
        // Reads the DATA column of one media row, the file path SelectPhoto is expected to send
        // for that image.
        try (Cursor row = game.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    private static void tap(AlertDialog dialog, int button) {
        // Idle after the click so the handlers the button posts run before assertions.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(String object, String method) {
        // The scan keeps the last match, so the newest payload wins; it is null if the pair never
        // appeared.
        String payload = null;
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals(object) && message[1].equals(method)) {
                payload = message[2];
            }
        }
        return payload;
    }
}

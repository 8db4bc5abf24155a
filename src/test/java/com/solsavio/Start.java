/*
 * Drives UnityPlayerActivity under Robolectric as a scripted session. run reads each script line,
 * fills in the placeholders and hands it to execute, then calls settle, which idles the main
 * looper until StandInServer has answered every request and the SDK's HTTP pool is idle. execute
 * either simulates input or a system answer, or sends the line to call, which finds a public
 * method by name and converts each text argument through argument. The windows list, kept in order
 * by followActivities, decides what tap, back, shot and the screen report treat as on top. report
 * prints only what changed since the last settle, using the toasts, images, clipboard and
 * lastScreen fields as its memory.
 */
package com.solsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevan.YingApi;
import com.prisano.PrisaNo;
import com.solsavio.jltx.UnityPlayerActivity;
import com.yingpay.PayParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import server.LoginEndpoints;
import server.StandInServer;

/**
 * The start command (README): runs the program under Robolectric with the stand-in server, launches
 * UnityPlayerActivity and plays the Unity engine's part from the script that -Dscript names, one
 * line at a time ("{sms}" in a line stands for the last SMS code the stand-in sent). Not a test:
 * surefire runs it only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Dialogs and activities in the order they appeared; the top one is the last still showing. */
    private final List<Object> windows = new ArrayList<>();
    /**
     * Each activity this class built, so it can drive pause, resume and teardown of that instance;
     * the game and every app activity launched in followActivities are put here.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * App activities launched by followActivities, mapped to the start request that launched them;
     * a finishing entry hands its result back by that request's code and is then removed.
     */
    private final Map<Activity, ShadowActivity.IntentForResult> launches = new HashMap<>();
    private Application app;
    private Activity game;
    /**
     * Count of toasts already printed; report prints only when the shown count grows past it.
     */
    private int toasts;
    /**
     * Highest media-store image _id already printed, so report's query asks only for rows added
     * after it.
     */
    private long images;
    /** The last activity of another app started for a result: the command "result" answers it. */
    private ShadowActivity.IntentForResult forResult;
    /**
     * The last printed screen and clipboard text; report prints either again only when it differs.
     */
    private String lastScreen = "", clipboard;

    /**
     * Runs once before run, so the server is answering before the activity makes its first
     * request.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // launch by the system would.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        controllers.put(game, controller);
        // The game is the bottom of the windows stack; topActivity falls back to it once launched
        // activities finish.
        windows.add(game);
        // Lets the startup requests finish and prints the first screen before any script line
        // runs.
        settle();
        // The path comes from the script system property, and the whole file is read before the
        // first command runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so scripts can carry notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The echo comes before the substitution, so the printed line still shows {sms} or
            // {files}; {files} becomes the path of the app's external files directory.
            System.out.println("> " + line);
            // The player reads the SMS code that the stand-in sent to the phone.
            line = line.replace("{sms}", String.valueOf(LoginEndpoints.lastSmsCode()))
                    .replace("{files}", app.getExternalFilesDir(null).getPath());
            // A failing command prints an [error] line and the script goes on; for reflective
            // calls getCause unwraps the InvocationTargetException to the exception the called
            // method threw.
            try {
                execute(line);
            } catch (Exception e) {
                System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
            // Settling after every line, even a failed one, means the next command sees the screen
            // that resulted.
            settle();
        }
    }

    /**
     * The first word picks the command and rest is everything after the first whitespace run,
     * empty when absent. A first word matching no case becomes an NtModule static call with the
     * whole line, e.g. "AuthLogin {}" calls NtModule.AuthLogin with "{}".
     */
    private void execute(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                View target = view(rest);
                // A view inside an overlay window that has no click listeners gets a synthesized
                // touch instead of performClick.
                if (overlays().contains(target.getRootView()) && !target.hasOnClickListeners()) {
                    // A window over the game that handles touches itself (the float) gets a touch.
                    WindowManager.LayoutParams at = (WindowManager.LayoutParams) target.getRootView().getLayoutParams();
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        // The touch is built at the window's position plus one pixel and then
                        // shifted back by that position, so it lands at 1,1 inside the window: a
                        // float at 300,500 gets 301,501, then 1,1.
                        MotionEvent touch = MotionEvent.obtain(0, 0, action, at.x + 1, at.y + 1, 0);
                        touch.offsetLocation(-at.x, -at.y);
                        target.getRootView().dispatchTouchEvent(touch);
                    }
                } else {
                    target.performClick();
                }
                break;
            case "type":
                // The text keeps its inner spaces, since only the first whitespace run splits;
                // with no text the field is cleared.
                String[] typed = rest.split("\\s+", 2);
                ((TextView) view(typed[0])).setText(typed.length > 1 ? typed[1] : "");
                break;
            case "back":
                // Back goes to the top showing dialog if any, else the top activity that is not
                // finishing; a down and an up are both sent, as a real key press does.
                Object top = top();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (top instanceof Dialog) {
                        ((Dialog) top).dispatchKeyEvent(event);
                    } else {
                        ((Activity) top).dispatchKeyEvent(event);
                    }
                }
                break;
            case "sim":
                // The device's SIM number, as the one-tap login reads it.
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(rest);
                break;
            case "battery": // the phone's battery changes, in percent
                // The scale is fixed at 100 so the level reads as a percent; the broadcast is
                // sticky, so a receiver registered later still gets the latest value.
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(rest)).putExtra(BatteryManager.EXTRA_SCALE, 100));
                break;
            case "wifi": // the Wi-Fi signal changes, in dBm
                // "wifi -60" sends -60 as the new RSSI; text that is not an integer fails in
                // parseInt and the error is printed.
                app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, Integer.parseInt(rest)));
                break;
            case "shot":
                // The top window is drawn first and each overlay afterwards at its layout
                // position, so the PNG shows the float above the game.
                View root = decor(top());
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
                for (View overlay : overlays()) {
                    WindowManager.LayoutParams at = (WindowManager.LayoutParams) overlay.getLayoutParams();
                    // translate moves the canvas origin to the overlay's x,y and back after
                    // drawing, so each overlay is placed independently of the others.
                    canvas.translate(at.x, at.y);
                    overlay.draw(canvas);
                    canvas.translate(-at.x, -at.y);
                }
                // rest is the output path; try-with-resources closes the file even when compress
                // fails.
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("[shot] " + rest);
                break;
            case "standin":
                // The stand-in server's state, as a test sets it: a public static method of LoginEndpoints.
                call(LoginEndpoints.class, null, rest);
                break;
            case "PrisaNo": // a game that uses the SDK directly: a public method of the facade's instance
            case "YingApi":
                Class<?> facade = parts[0].equals("PrisaNo") ? PrisaNo.class : YingApi.class;
                // getInstance is called reflectively on each use, and the named method runs on the
                // instance it returns.
                call(facade, facade.getMethod("getInstance").invoke(null), rest);
                break;
            case "prefs": // Unity's PlayerPrefs.SetString: the engine keeps the value URL-encoded
                String[] pref = rest.split("\\s+", 2);
                // Uri.encode turns "a b" into "a%20b"; commit rather than apply writes
                // synchronously, so the value is stored before the next script line runs.
                app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                        .putString(pref[0], Uri.encode(pref.length > 1 ? pref[1] : "")).commit();
                break;
            case "permission": // the system's answer to the last permission request
                // A permission command needs a request made before it; the last one recorded on
                // the game is answered, wholly granted or wholly denied.
                ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                // Only "granted" grants; "denied" and any other word deny, and only "denied" also
                // sets the rationale flag, so a word such as "never" gives a denial with no
                // rationale, as after "don't ask again".
                Arrays.fill(results, rest.equals("granted") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                for (String permission : asked.requestedPermissions) {
                    if (rest.equals("granted")) {
                        shadowOf(app).grantPermissions(permission);
                    } else {
                        shadowOf(app).denyPermissions(permission);
                    }
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rest.equals("denied"));
                }
                // The answer goes through the prefix Activity uses for permission results, so it
                // reaches onRequestPermissionsResult with the names and results set above.
                shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                break;
            case "result": // the other app's answer, with a data URI (e.g. the picked image's)
                // "result ok [uri]": ok gives RESULT_OK, any other word RESULT_CANCELED; the
                // optional URI becomes the data of the answer intent, and without one the data
                // intent is null.
                String[] answer = rest.split("\\s+", 2);
                // forResult must have been set by followActivities; for the install-sources and
                // overlay settings screens the matching shadow flag is set first, so a check made
                // on receiving the result sees the answer.
                if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(forResult.intent.getAction())) {
                    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(answer[0].equals("ok"));
                } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(forResult.intent.getAction())) {
                    ShadowSettings.setCanDrawOverlays(answer[0].equals("ok"));
                }
                // The result goes to the current top activity, which need not be the one that
                // started the request.
                shadowOf(topActivity()).receiveResult(forResult.intent, answer[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        answer.length > 1 ? new Intent().setData(Uri.parse(answer[1])) : null);
                break;
            default:
                call(NtModule.class, null, line);
        }
    }

    /**
     * Calls "METHOD [arguments]": the public method of type on target (null: a static one); several
     * arguments are separated by '|'.
     */
    private void call(Class<?> type, Object target, String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String name = parts[0], argument = parts.length > 1 ? parts[1] : "";
        // getMethods includes inherited public methods; the first one with the name is used, so
        // with overloads the one picked is whichever getMethods lists first.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // The '|' split applies only to methods of two or more parameters, so a lone JSON
            // argument may contain '|'; limit -1 keeps trailing empty values, e.g. "a||" gives
            // "a", "" and "", and missing values become "".
            String[] values = types.length > 1 ? argument.split("\\|", -1) : new String[]{argument};
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // The simple name of type is passed as caller, so proxy callbacks print which
                // class the call came through.
                args[i] = argument(types[i], i < values.length ? values[i] : "", type.getSimpleName());
            }
            // A null target works only for static methods; exceptions come wrapped in
            // InvocationTargetException, which run unwraps.
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                // Returned values, null included, print as [return] lines; void methods print
                // nothing.
                System.out.println("[return] " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no such command or " + type.getSimpleName() + " method: " + name);
    }

    /**
     * A script argument as a value of type: the activity on top for an Activity or Context, JSON for
     * a Map or a PayParam, and for a listener or handler one that prints each call it receives.
     */
    private Object argument(final Class<?> type, String value, final String caller) {
        // Primitives are parsed from trimmed text; an int argument of "abc" throws
        // NumberFormatException, which run prints.
        if (type == float.class) {
            return Float.parseFloat(value.trim());
        } else if (type == int.class) {
            return Integer.parseInt(value.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value.trim());
        } else if (type == Activity.class || type == Context.class) {
            // The activity is looked up at call time, so an SDK call made while a launched
            // activity is on top receives that activity.
            return topActivity();
        } else if (type == Application.class) {
            return app;
        } else if (type == PayParam.class || type == Map.class) {
            // Gson maps the JSON text; a Map parameter receives Gson's map of the parsed object.
            return new Gson().fromJson(value, type);
        } else if (type.isInterface()) {
            // Object's own methods get identity equals and hashCode and the type's simple name as
            // toString; every other call prints the caller, type, method and arguments, then
            // returns null.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
                }
                StringBuilder printed = new StringBuilder("[" + caller + "] " + type.getSimpleName() + "." + method.getName());
                for (Object arg : args == null ? new Object[0] : args) {
                    // Strings, numbers, booleans and null print as text, anything else as Gson
                    // JSON, so an object argument shows its fields.
                    printed.append(' ').append(arg == null || arg instanceof String || arg instanceof Number
                            || arg instanceof Boolean ? String.valueOf(arg) : new Gson().toJson(arg));
                }
                System.out.println(printed);
                return null;
            });
        }
        // Any other type, String included, receives the text unchanged.
        return value;
    }

    /** Idles the main looper (100 ms of its clock a step) until the SDK's requests are answered. */
    private void settle() throws Exception {
        // The pool is read by reflection from a private static field of the SDK's HTTP class, so
        // its queue and active count can be checked.
        java.lang.reflect.Field pool = Class.forName("com.lormevan.base.net.HttpsRequest")
                .getDeclaredField("sThreadPoolExecutor");
        pool.setAccessible(true);
        ThreadPoolExecutor http = (ThreadPoolExecutor) pool.get(null);
        // Wall-clock deadline of 15 seconds: after it, busy steps count as quiet, so settle ends
        // even when a request never finishes.
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // At least 30 steps run, 3 seconds of looper time, then steps go on until 5 in a row find
        // no work: if step 40 is the last to find work, steps 41 to 45 are quiet and the loop ends
        // after step 45.
        for (int step = 0; step < 30 || quiet < 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // followActivities runs on every step, so launched activities and dialogs join windows
            // while the looper advances.
            followActivities();
            boolean busy = http.getActiveCount() > 0 || !http.getQueue().isEmpty() || unanswered();
            quiet = busy && System.currentTimeMillis() < deadline ? 0 : quiet + 1;
            // The short real sleep lets the pool's threads and the server make progress between
            // looper steps.
            Thread.sleep(10);
        }
        // report runs once per settle, after the loop has ended.
        report();
    }

    private boolean unanswered() {
        // Any recorded request whose answer is still null keeps settle waiting.
        for (StandInServer.Request request : StandInServer.start().requests()) {
            if (request.answer == null) {
                return true;
            }
        }
        return false;
    }

    /** Launches the app's own started activities and hands their results back; prints the rest. */
    private void followActivities() {
        // Shown dialogs join windows once each, in the order first seen; dismissed ones stay in
        // the list and top skips them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!windows.contains(dialog)) {
                windows.add(dialog);
            }
        }
        ShadowActivity.IntentForResult started;
        // Each start is taken off the game's shadow queue as it is read, so it is handled a single
        // time.
        while ((started = shadowOf(game).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // Intents that resolve to no activity or to another package are only printed; one
            // started with a request code of 0 or more becomes forResult, while a plain start,
            // with a negative code, leaves forResult unchanged.
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("[system] " + intent + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
                forResult = started.requestCode >= 0 ? started : forResult;
                continue;
            }
            try {
                Activity below = topActivity();
                // The activity below is paused before the new one is set up, as when one activity
                // covers another.
                controllers.get(below).pause();
                ActivityController<? extends Activity> controller = Robolectric
                        .buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
                controllers.put(controller.get(), controller);
                launches.put(controller.get(), started);
                windows.add(controller.get());
            } catch (ClassNotFoundException e) {
                // A class that does not load ends the whole run, since settle at the end of each
                // line is outside run's try.
                throw new IllegalStateException(e);
            }
        }
        // Iterates a copy because finished activities are removed from windows inside the loop.
        for (Object window : new ArrayList<>(windows)) {
            // Only activities launched here are torn down; the game finishing is left to report.
            if (window instanceof Activity && ((Activity) window).isFinishing() && launches.containsKey(window)) {
                Activity finished = (Activity) window;
                controllers.get(finished).pause().stop().destroy();
                windows.remove(finished);
                Activity below = topActivity();
                ShadowActivity.IntentForResult launch = launches.remove(finished);
                if (launch.requestCode >= 0) {
                    // The result code and intent the finished activity set go back to the activity
                    // now on top, under the original request intent; a plain start gets no result.
                    shadowOf(below).receiveResult(launch.intent, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                controllers.get(below).resume();
            }
        }
    }

    private Activity topActivity() {
        // Dialogs are skipped, and the last activity in windows is returned whether or not it is
        // finishing.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof Activity) {
                return (Activity) windows.get(i);
            }
        }
        throw new IllegalStateException("no activity");
    }

    private Object top() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            Object window = windows.get(i);
            // A dialog counts while showing and an activity while not finishing; since windows is
            // in order of appearance, the last such entry is on top.
            if (window instanceof Dialog ? ((Dialog) window).isShowing() : !((Activity) window).isFinishing()) {
                return window;
            }
        }
        throw new IllegalStateException("no window");
    }

    private static View decor(Object window) {
        return window instanceof Dialog ? ((Dialog) window).getWindow().getDecorView()
                : ((Activity) window).getWindow().getDecorView();
    }

    private View view(String idName) {
        // getIdentifier returns 0 for an unknown name, which leaves view null and ends in the
        // error below.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : decor(top()).findViewById(id);
        // The top window is searched first and overlays only when it lacks the id, in
        // WindowManager order, so an id found in both resolves to the top window's view.
        for (View overlay : overlays()) {
            if (view == null && id != 0) {
                view = overlay.findViewById(id);
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    /** Prints new toasts, the clipboard, new media-store images and, when it changed, what the window on top shows. */
    private void report() {
        // The counter, not the text, decides, so the same message toasted twice prints twice.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item's text is compared and printed; clipboard starts null, so the
        // first clip seen always prints.
        if (clip != null && !String.valueOf(clip.getItemAt(0).getText()).equals(clipboard)) {
            System.out.println("[clipboard] " + (clipboard = String.valueOf(clip.getItemAt(0).getText())));
        }
        // Rows with an _id above images are read in _id order and images advances to each one, so
        // every new image prints once, with its content URI and file path.
        try (Cursor added = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, "_id > ?", new String[]{"" + images}, "_id")) {
            while (added.moveToNext()) {
                images = added.getLong(0);
                System.out.println("[system] media store " + ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images)
                        + " " + added.getString(1));
            }
        }
        // Once the game is finishing, a single [finished] line prints and no screen is described
        // afterwards.
        if (game.isFinishing()) {
            if (!lastScreen.startsWith("[finished]")) {
                System.out.print(lastScreen = "[finished] " + game.getClass().getSimpleName() + "\n");
            }
            return;
        }
        Object top = top();
        // The screen text is built whole and then compared with lastScreen, so an unchanged screen
        // prints nothing.
        StringBuilder screen = new StringBuilder("[screen] " + top.getClass().getSimpleName() + "\n");
        describe(decor(top), screen);
        for (View overlay : overlays()) {
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) overlay.getLayoutParams();
            screen.append("[over it] ").append(overlay.getClass().getSimpleName()).append(" at ").append(at.x).append(',').append(at.y).append('\n');
            describe(overlay, screen);
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.print(lastScreen);
        }
    }

    /** The windows drawn over the game (the float window). */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count; other windows added through the
            // WindowManager are left out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }

    private void describe(View view, StringBuilder out) {
        // An invisible or gone view returns before the child loop, so its whole subtree is left
        // out of the report.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids of the app's own resources, package id 0x7f in the top byte, get a name prefix;
        // framework and generated ids stay unnamed and are never passed to getResourceEntryName.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // EditText and CompoundButton extend TextView, so they are checked before the plain
        // TextView branch; a TextView with empty text prints no line.
        if (view instanceof WebView) {
            out.append("  ").append(id).append("web ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof EditText) {
            out.append("  ").append(id).append('[').append(((EditText) view).getText()).append("] ")
                    .append(((EditText) view).getHint() == null ? "" : ((EditText) view).getHint()).append('\n');
        } else if (view instanceof CompoundButton) {
            out.append("  ").append(id).append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ")
                    .append(((CompoundButton) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(id).append(((TextView) view).getText()).append('\n');
        }
        // Children are described depth-first in child order, so the report follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

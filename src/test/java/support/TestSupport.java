package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.lormevan.ad.BaiduApi;
import com.lormevan.base.ActivityManager;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.login.YingLogic;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.GuestLogin;
import com.lormevan.login.utils.MsgStatus;
import com.lormevan.login.utils.OnlineLimit;
import com.renreno.ying.floatview.FloatLogic;
import com.renreno.ying.floatview.utils.CustomResourceMgmtUtils;
import com.renreno.ying.floatview.utils.PreferenceUtils;
import com.lormevan.pay.polling.OrderInfoSP;
import com.lormevan.pay.polling.PollingUtils;
import com.lormevan.phone.auth.AuthLogic;
import com.lormevan.redpacket.RedPacketManager;
import com.lormevan.redpacket.utils.ResourceTools;
import com.lormevan.redpacket.wechat.WXUtils;

import com.prisano.LogoutListener;
import com.prisano.PrisaNo;
import com.solsavio.NtModule;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;
import com.u8.sdk.Ying;
import com.u8.sdk.plugin.U8Chaos;
import com.u8.sdk.plugin.U8FeedBack;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Special;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8Video;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Base of the tests and what they need: the stand-in server runs before the first Application
 * starts, the singletons of one test are cleared before the next test's Application starts, and
 * waitFor lets the stand-in's replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * The Application's start sends requests, so the server has to be up before the first test's
     * Application is built.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The requests of the Application's start have been answered before a test begins. */
    @Before
    public void landStartRequests() {
        // Without this, answers to the start's requests could arrive during the test and change
        // what it asserts.
        landRequests();
    }

    @After
    public void clearSingletons() {
        // Requests still under way would answer into the next test: let them land in this one.
        landRequests();
        // This runs only after the requests have landed, so no answer is handled once the
        // singletons are cleared.
        resetSingletons();
        // Each of these types must declare a static field named instance. A missing one fails the
        // test through setStatic's AssertionError.
        for (Class<?> type : new Class<?>[]{U8SDK.class, PluginFactory.class, U8User.class, U8Pay.class,
                U8Special.class, U8Video.class, U8Chaos.class, U8FeedBack.class, Ying.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(NtModule.class, "mModule", null);
        Ying.userID = "";
        Ying.yingID = "";
        UnityPlayer.messages.clear();
    }

    /** Waits until the SDK's requests under way have been answered and their answers handled. */
    public static void landRequests() {
        ThreadPoolExecutor http;
        try {
            // The private field is found by its name. If HttpsRequest renames it, every
            // landRequests call fails with an AssertionError.
            Field pool = HttpsRequest.class.getDeclaredField("sThreadPoolExecutor");
            pool.setAccessible(true);
            http = (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // An idle pool with an empty queue means no request is still being sent or waiting to be
        // sent.
        waitFor("the requests under way", () -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        // The last answer may have been posted to the main looper after waitFor's final idle. This
        // idle runs its handler too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The running stand-in server, with the requests of earlier tests forgotten. */
    public static StandInServer freshServer() {
        StandInServer server = StandInServer.start();
        server.clearRequests();
        return server;
    }

    /** What a game on PrisaNo does at each start: the SDK's Application hook, then its activity. */
    public static Activity launchGame(LogoutListener logoutListener) {
        // The singletons are cleared first, so a second launch within one test starts from fresh
        // ones, as a restarted app would.
        resetSingletons();
        PrisaNo.getInstance().ApplicationOnCreat(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume before the SDK's onCreate
        // sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrisaNo.getInstance().onCreate(activity, logoutListener);
        return activity;
    }

    /** Clears the SDK's singletons, as a new start of the app would find them. */
    public static void resetSingletons() {
        setStatic(PluginManager.class, "sManager", null);
        setStatic(YingLogic.class, "instance", null);
        setStatic(GuestLogin.class, "s_instance", null);
        setStatic(MsgStatus.class, "instance", null);
        setStatic(OnlineLimit.class, "instance", null);
        setStatic(ActivityManager.class, "sInstance", null);
        setStatic(FloatLogic.class, "instance", null);
        setStatic(PreferenceUtils.class, "instance", null);
        setStatic(CustomResourceMgmtUtils.class, "instance", null);
        PollingUtils.getInstance().cancel();
        setStatic(OrderInfoSP.class, "instance", null);
        setStatic(BaiduApi.class, "instance", null);
        setStatic(AuthLogic.class, "instance", null);
        setStatic(GenAuthnHelper.class, "instance", null);
        // This must be an empty map, not null, because FileProvider synchronizes on this cache and
        // null would throw. Emptying it drops the path strategies cached for the previous
        // Application.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        setStatic(RedPacketManager.class, "instance", null);
        setStatic(WXUtils.class, "instance", null);
        setStatic(ResourceTools.class, "instances", null);
    }

    /** Idles the main looper until the condition holds (the stand-in's replies arrive off it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is always checked right after an idle. The timeout is raised only
            // after a failed check, so a condition that comes true on the last pass still
            // succeeds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep gives the request threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in on the login dialog on top with an account the stand-in knows, closes the
     * bind-phone prompt if it comes, and waits until done holds.
     */
    public static void logInWithAccount(String userID, String password, BooleanSupplier done) {
        submitAccountLogin(userID, password);
        // The wait stops on either outcome: done, or the bind-phone prompt shown instead.
        waitFor("the login", () -> done.getAsBoolean() || ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        // done is asked again here. False means the wait ended on the prompt, which is closed
        // before waiting for done alone.
        if (!done.getAsBoolean()) {
            click(ShadowDialog.getLatestDialog(), "prisano_dialog_btn_close");
            waitFor("the login", done);
        }
    }

    /** Sends an account login from the login dialog on top. */
    public static void submitAccountLogin(String userID, String password) {
        // The login dialog must be the latest one shown. With no dialog this is null and the first
        // click throws.
        Dialog login = ShadowDialog.getLatestDialog();
        click(login, "ying_tv_title_account");
        type(login, "ying_et_account", userID);
        type(login, "ying_et_pwd", password);
        check(login, "ying_login_agreement_check_box");
        click(login, "prisano_dialog_ying_btn_login");
    }

    /** The result codes that U8SDK hands its listeners from now on. */
    public static List<Integer> u8Results() {
        List<Integer> codes = new ArrayList<>();
        // This replaces any listener set before. The returned list keeps filling as U8SDK reports
        // results, so read it after the action under test.
        U8SDK.getInstance().setSDKListener((IU8SDKListener) Proxy.newProxyInstance(IU8SDKListener.class.getClassLoader(),
                new Class<?>[]{IU8SDKListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) {
                        codes.add((Integer) args[0]);
                    }
                    // equals compares by identity. Every other method, onResult included, returns
                    // null.
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        return codes;
    }

    /** Puts a plugin among the loaded ones, as if assets/ying/plugin had listed it under name. */
    @SuppressWarnings("unchecked")
    public static void registerPlugin(String name, Plugin plugin) {
        try {
            // The plugin goes into the manager that getDefault gives now. resetSingletons clears
            // sManager, so the registration lasts only until then.
            Field loaded = PluginManager.class.getDeclaredField("mLoadedPlugins");
            loaded.setAccessible(true);
            ((Map<String, Plugin>) loaded.get(PluginManager.getDefault(null))).put(name, plugin);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives 0 when the package has no id of that name. view then finds nothing, and click throws.
     */
    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    public static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    /**
     * Throws ClassCastException when the named view is not an EditText.
     */
    public static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    /**
     * Only ever sets the box checked; a box that is already checked stays checked.
     */
    public static void check(Dialog dialog, String name) {
        ((CheckBox) view(dialog, name)).setChecked(true);
    }

    /**
     * The field must be declared on type itself, not inherited, and must not be final. Otherwise
     * the test fails with an AssertionError.
     */
    public static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

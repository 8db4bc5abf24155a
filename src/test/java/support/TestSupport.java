package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormevan.base.ActivityManager;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.login.YingLogic;
import com.lormevan.login.dialog.GuestLogin;
import com.lormevan.login.utils.MsgStatus;
import com.lormevan.login.utils.OnlineLimit;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What every test needs: the stand-in server, fresh singletons, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The running stand-in server, with the requests of earlier tests forgotten. */
    public static StandInServer freshServer() {
        StandInServer server = StandInServer.start();
        server.clearRequests();
        return server;
    }

    /** Clears the singletons that would otherwise outlive a test in Robolectric's sandbox. */
    public static void resetSingletons() {
        setStatic(PluginManager.class, "sManager", null);
        setStatic(YingLogic.class, "instance", null);
        setStatic(GuestLogin.class, "s_instance", null);
        setStatic(MsgStatus.class, "instance", null);
        setStatic(OnlineLimit.class, "instance", null);
        setStatic(ActivityManager.class, "sInstance", null);
    }

    /** Idles the main looper until the condition holds (the stand-in's replies arrive off it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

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

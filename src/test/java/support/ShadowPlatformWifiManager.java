package support;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's WifiManager, except that the signal level is the platform's own, worked out from the
 * RSSI, instead of one fixed percentage (robolectric.properties names this shadow).
 */
@Implements(WifiManager.class)
public class ShadowPlatformWifiManager extends ShadowWifiManager {

    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        // @Direct runs WifiManager's own code past every shadow. A plain reflector call would land
        // back in this method and never return.
        return reflector(Platform.class).calculateSignalLevel(rssi, numLevels);
    }

    @ForType(WifiManager.class)
    interface Platform {
        @Static
        @Direct
        int calculateSignalLevel(int rssi, int numLevels);
    }
}

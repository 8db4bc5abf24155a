/*
 * Keeps three device levels in NtModule current, each scaled to the range 0 to 1: battery and
 * Wi-Fi come from broadcasts this receiver gets, and mobile signal comes from a telephony
 * listener. register attaches the broadcast filter and the signal listener together, and
 * unregister detaches both. Both calls need the same kind of Context, and unregister must follow a
 * register, because unregisterReceiver throws for a receiver that is not registered.
 */
package com.solsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * While registered, keeps NtModule's battery, Wi-Fi and mobile signal levels (0 to 1) current from
 * the device's broadcasts and its signal strength, for the game's statistics.
 */
public class DeviceLevelReceiver extends BroadcastReceiver {

    /**
     * A single listener instance is kept so that unregister can pass LISTEN_NONE to the same
     * object that register subscribed.
     */
    private final PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // getLevel gives 0 to 4, so dividing by 4 maps it onto 0 to 1; level 3 gives 0.75.
            NtModule.setNetworkDataLevel(signalStrength.getLevel() / 4f);
        }
    };

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        telephony(context).listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
        telephony(context).listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter holds only two actions, so anything that is not a battery change is handled
        // as an RSSI change.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // Level is divided by scale, so level 42 with scale 100 gives 0.42. A missing level
            // reads as 0, and the scale of 100 is used only when the scale extra is absent.
            NtModule.setBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        } else {
            // The platform's five signal levels, 0 to 4.
            NtModule.setWifiLevel(WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0), 5) / 4f);
        }
    }
}

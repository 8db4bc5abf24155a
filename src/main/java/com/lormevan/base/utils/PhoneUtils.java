/*
 * Gathers device and network identifiers, turning each failure into an empty string or false so
 * callers never see an exception. Such failures include a missing permission, an unsupported API
 * level or an absent service. Telephony values come from TelephonyManager, build values from
 * Build, and addresses from NetworkInterface enumeration.
 */
package com.lormevan.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息; 取不到 (无权限, 无上下文) 时返回 ""
 */
public class PhoneUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            // API 26 and above use getImei, older levels use getDeviceId. Throwable is caught, so
            // a SecurityException without phone-state permission yields "".
            String imei = Build.VERSION.SDK_INT >= 26 ? telephony(context).getImei() : telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMeidOnly(Context context, int slotIndex) {
        try {
            // getMeid exists only from API 26; on older systems the call fails and the catch
            // returns "". slotIndex picks the SIM slot.
            String meid = telephony(context).getMeid(slotIndex);
            return meid == null ? "" : meid;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isSimCard(Context context) {
        try {
            // Only SIM_STATE_READY counts as having a SIM; absent, locked or unknown states give
            // false.
            return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDeviceDpi(Context context) {
        try {
            // densityDpi is the screen density bucket, for example 480 on an xxhdpi device,
            // returned as text.
            return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerial() {
        try {
            // From API 26 the serial comes from getSerial, which throws without phone-state
            // permission; that case returns "".
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getNewMac() {
        try {
            // Only the wlan0 interface is read; a missing interface or a null hardware address
            // gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte is masked to 0–255 and printed as two uppercase hex digits, joined by
                // colons, so six bytes give a 17-character string.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIPV4LocalIpAddress() {
        return getLocalIpAddress(true);
    }

    public static String getIPV6LocalIpAddress() {
        return getLocalIpAddress(false);
    }

    /**
     * Returns the first non-loopback address of the requested family, in the order the system
     * enumerates interfaces. It returns "" when there is none or when enumeration fails. With
     * several active interfaces, which one wins depends on that order.
     */
    private static String getLocalIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()
                            && (ipv4 ? address instanceof Inet4Address : address instanceof Inet6Address)) {
                        // getHostAddress gives dotted text for IPv4; IPv6 text may carry a scope
                        // suffix such as %wlan0.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            return "";
        }
        return "";
    }
}

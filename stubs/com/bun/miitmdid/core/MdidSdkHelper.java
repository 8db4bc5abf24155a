/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, the vendor's oaid_sdk AAR with its native
 * library), which can't be had here. The certificate counts as set when the text holds a PEM
 * certificate block. InitSdk hands the listener this device's ids at once and answers that they came
 * by the listener: the OAID is made from the device (its fingerprint and ANDROID_ID), the VAID and
 * AAID from the OAID and the app.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final String TAG = "MSA-stand-in";
    /** InitSdk's answer when the ids come through the listener. */
    private static final int RESULT_BY_LISTENER = 1008610;

    public static boolean InitCert(Context context, String pem) {
        boolean set = pem != null && pem.contains("-----BEGIN CERTIFICATE-----");
        Log.d(TAG, "cert set " + set);
        return set;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, IIdentifierListener listener) {
        final String oaid = id(Build.FINGERPRINT + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        final String app = context.getPackageName();
        Log.d(TAG, "oaid " + oaid);
        listener.onSupport(new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return id("vaid" + oaid + app);
            }

            @Override
            public String getAAID() {
                return id("aaid" + oaid + app);
            }
        });
        return RESULT_BY_LISTENER;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

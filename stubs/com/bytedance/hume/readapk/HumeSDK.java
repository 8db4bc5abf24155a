/*
 * Stand-in for ByteDance's Hume channel SDK (com.bytedance.hume.readapk.HumeSDK), which reads the
 * ad channel that the ad platform writes into a sub-package of the APK. This build is no such
 * sub-package, so there is no channel: the answer is "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}

/*
 * Feedback plugin contract: the game passes user data, then asks the plugin to show its feedback
 * screen.
 */
package com.u8.sdk;

import android.content.Context;

/**
 * 问题反馈插件 (类型 10)
 */
public interface IFeedBack {
    boolean isSupportMethod(String methodName);

    void setUserExtraData(UserExtraData extraData);

    void showFeedBack(Context context);
}

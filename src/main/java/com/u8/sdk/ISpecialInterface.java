/*
 * Contract for channel extras beyond login and pay: game-center entry and detection, post details,
 * named features and arbitrary named calls with SDKParams arguments. isSupportMethod answers
 * whether a given method name is supported.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 扩展功能插件 (类型 7)
 */
public interface ISpecialInterface {
    boolean isSupportMethod(String methodName);

    boolean isFromGameCenter(Activity context, Intent intent);

    void showGameCenter(Activity context);

    void showPostDetail(Activity context, String postId, String extra);

    void performFeature(Activity context, String type);

    void callSpecailFunc(Activity context, String funcName, SDKParams params);
}

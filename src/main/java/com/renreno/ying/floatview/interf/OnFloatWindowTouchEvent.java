/*
 * Callbacks reporting touch coordinates on the big, brand and small float windows, plus
 * changeuserListen.
 */
package com.renreno.ying.floatview.interf;

public interface OnFloatWindowTouchEvent {
    void changeuserListen();

    void onTouchEventBig(float x, float y);

    void onTouchEventBrand(float x, float y);

    void onTouchEventSmall(float x, float y);
}

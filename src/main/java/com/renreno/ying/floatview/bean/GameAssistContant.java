/*
 * Shared static holder for screen width and height, both zero until assigned.
 */
package com.renreno.ying.floatview.bean;

public class GameAssistContant {
    /**
     * 屏幕宽度
     */
    public static int screenWidth = 0;
    /**
     * 屏幕高度
     */
    public static int screenHeight = 0;

}

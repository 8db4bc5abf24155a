/*
 * Stand-in for the Unity engine's player (unity-classes.jar), which can't be had here. The game's
 * view is a blank FrameLayout; the player keeps currentActivity as the engine does, and
 * UnitySendMessage prints each message on standard output and keeps it for tests.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the game, as {object, method, payload}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    /**
     * lifecycleEvents is dropped: Unity's player calls it on unload and quit, but this stub never
     * does.
     */
    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }

    /** The engine takes every input event. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void destroy() {
    }
}

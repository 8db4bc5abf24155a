/*
 * Asks the given window manager to create the brand window, and does nothing when the manager is
 * null.
 */
package com.renreno.ying.floatview.task;

import com.renreno.ying.floatview.view.GameAssistWindowManager;

public class BrandWindowShowTask {
    public void showBrandWindow(GameAssistWindowManager gameAssistWindowManager) {
        if (gameAssistWindowManager != null) {
            gameAssistWindowManager.createBrandWindow();
        }
    }
}

/*
 * Contract for a plugin that shows and hides a floating view and receives forwarded
 * onActivityResult calls.
 */
package com.lormevan.base.plugin.interfaces;

import android.content.Intent;

public interface IFloat extends PluginInterface {
    /**
     * 显示浮标
     */
    public void showFloatView();

    /**
     * 关闭浮标
     */
    public void hideFloatView();

    /**
     * onActivityResult回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}

/*
 * Exposes the floating window as a plugin, forwarding IFloat show and hide calls and activity
 * lifecycle events to the FloatLogic singleton. The window is shown on resume only when the login
 * plugin reports a logged-in user, and it is hidden on every pause. Overlay permission results are
 * passed through, and the other lifecycle callbacks are left empty.
 */
package com.renreno.ying.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.IFloat;
import com.lormevan.base.plugin.interfaces.ILifecycles;
import com.lormevan.base.plugin.interfaces.Plugin;

public class FloatPlugin extends Plugin implements IFloat, ILifecycles {
    private static final String TAG = "Ying-FloatPlugin";
    @Override
    public void showFloatView() {
        FloatLogic.getInstance().showFloatWindow();

    }

    @Override
    protected void onInitialize(Context appContext) {
        Log.d(TAG, "onInitialize: ");
    }

    @Override
    public void hideFloatView() {
        FloatLogic.getInstance().hideFloatWindow();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // A guest gets no float on resume, though showFloatView still shows it without any login
        // check.
        if(FloatContact.isLogin()){
            FloatLogic.getInstance().showFloatWindow();
        }
    }

    @Override
    public void onPause() {
        FloatLogic.getInstance().hideFloatWindow();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FloatLogic.getInstance().onActivityResult(requestCode,  resultCode,  data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

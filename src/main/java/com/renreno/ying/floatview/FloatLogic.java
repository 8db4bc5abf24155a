/*
 * Decides whether and when to show the game-assist floating window for the current activity, gated
 * by the Ying_Float_Eable manifest meta-data. The first show request asks for consent in a dialog
 * and keeps the answer in SPUtils flags. Consent shows the window at once if overlay permission is
 * already granted; otherwise it opens the system overlay settings screen, whose result returns
 * through onActivityResult. One GameAssistApi instance is kept and reused for show and hide.
 */
package com.renreno.ying.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.renreno.ying.floatview.view.GameAssistApi;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.SystemUtil;
import com.lormevan.base.utils.Utils;

import java.lang.reflect.Method;

public class FloatLogic {
    private static final String TAG = "Ying-FloatApi";

    /**
     * Single shared instance, created lazily by getInstance; FloatPlugin reaches all of this logic
     * through it.
     */
    private static FloatLogic instance;

    /**
     * Created on the first showFloat with the activity current at that moment and reused
     * afterwards; until then it is null, so hide does nothing.
     */
    private GameAssistApi mGameAssistApi;

    /**
     * Tags the overlay settings request so onActivityResult can recognise its reply; both places
     * must use this value.
     */
    private int REQUEST_CODE = 2001;



    private FloatLogic(){}

    public static FloatLogic getInstance(){
        if(instance == null){
            instance = new FloatLogic();
        }
        return instance;
    }

    public void showFloatWindow(){
        if(!getEable()){
            Log.e(TAG, "showFloatWindow no Eable  ");
            return;
        }
        // Once the consent dialog has been shown, later calls skip it and show the window unless
        // the user chose refuse.
        boolean IsShowPermission = SPUtils.getInstance().getBoolean("IsShowPermission", false);
        if(!IsShowPermission){
            showTips();
        }else{
            boolean IsFloatRefusePermission = SPUtils.getInstance().getBoolean("IsFloatRefusePermission", false);
            if(!IsFloatRefusePermission){
                showFloat();
            }
        }
    }

    private void showTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setTitle("温馨提醒").setMessage(SystemUtil.getAppName(getActivity()) + "需要开启悬浮窗权限，展示用户中心入口，" +
                "如您拒绝授权，则使该功能无法正常使用，建议您同意授权").setNegativeButton("拒绝", (dialogInterface, i) -> {
                    SPUtils.getInstance().putBoolean("IsFloatRefusePermission", true);
                    dialogInterface.cancel();
        }).setPositiveButton("同意", (dialog, which) -> {
                    SPUtils.getInstance().putBoolean("IsFloatRefusePermission", false);
                    dialog.cancel();
                    if (commonROMPermissionCheck(getActivity())) {
                        showFloat();
                    } else {
                        requestAlertWindowPermission();
                    }
            }).show();
        // Stored as soon as the dialog is displayed, not when the user answers it.
        SPUtils.getInstance().putBoolean("IsShowPermission", true);
    }

    public void hideFloatWindow(){
        if(!getEable()){
            Log.e(TAG, "hideFloatWindow no Eable");
            return;
        }
        Log.d(TAG, "hideFloatWindow: ");
        if(mGameAssistApi != null){
            mGameAssistApi.hideFloatWindow();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode);
        if(requestCode == REQUEST_CODE){
            // The grant is only rechecked on M and above; on older versions a matching result does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    Log.i(TAG, "onActivityResult granted");
                    showFloat();
                }else {
                    //经过上述请求，结果用户还是拒绝了
                    Log.i(TAG, "onActivityResult noGranted!");
                }
            }
        }



    }

    private void showFloat() {
        if(mGameAssistApi == null){
            mGameAssistApi = new GameAssistApi(Utils.getAct());
            mGameAssistApi.showFloatWindow();
        }else{
            mGameAssistApi.showFloatWindow();
        }
    }

    private boolean commonROMPermissionCheck(Context context) {
        // Below Android M no runtime check is made, so the method falls through to returning true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<Settings> clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                Settings.canDrawOverlays(context);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return true;
    }

    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        getActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    private Activity getActivity() {
        return Utils.getAct();
    }

    private boolean getEable(){
        // Only the exact meta-data value "true" enables the float; any other value makes show and
        // hide return early.
        String eableStr = InfoUtil.getMetaData(getActivity(), "Ying_Float_Eable");
        Log.d(TAG, "getEable: " + eableStr);
        return eableStr.equals("true");
    }





}

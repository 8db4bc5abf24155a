/*
 * Static bridge that Unity game code calls into on Android. It starts the U8 SDK and passes
 * account, purchase, ad and event requests, each as a JSON string, to a module object. It also
 * offers device helpers: emulator detection, battery and signal readings, photo saving, clipboard
 * copy and dialogs. Every helper works through UnityPlayer.currentActivity, so that activity must
 * be set when they run. AppStartup only hands SDK init to the main thread; the module object is
 * created later in OnSDKInitOver, and until then the forwarding methods do nothing. The permission
 * checks show an explanation dialog and request under a numeric code, and
 * onRequestPermissionsResult maps that code back to decide whether to ask again or send the user
 * to app settings.
 */
package com.solsavio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solsavio.jltx.R;
import com.solsavio.jltx.UnityPlayerActivity;
import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;

public class NtModule {
    /**
     * Request codes given to requestPermissions. onRequestPermissionsResult, RequestPermission and
     * StartRequest compare against these same values, so changing one value means changing every
     * place that sends or matches it.
     */
    public final static int GET_RECODE_AUDIO = 10;
    public final static int GET_Camera = 13;
    public final static int Get_NetWork_Code = 15;
    public final static int Install_Package_Id = 14;
    /**
     * Paired with PERMISSION_WRITE_SD by position: index 0 is the code for the write-storage
     * request and index 1 the code for read-storage.
     */
    public static final int[] Get_WandR_code = {11, 12};
    //audio permission
    public static String[] PERMISSION_AUDIO = {
            "android.permission.RECORD_AUDIO"
    };
    //NetWork permission
    public static String[] PERMISSION_NetWork = {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET"
    };
    /**
     * A camera request also asks for read storage in the same call, so one grant dialog covers
     * both.
     */
    public static String[] PERMISSION_Camera = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    /**
     * Order matters: showDialogTipUserRequestPermission and StartRequest pick the entry by the
     * same index they use in Get_WandR_code.
     */
    public static String[] PERMISSION_WRITE_SD = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    //region Module Implement

    private static NtModuleImpl mModule = null;

    //endregion

    public static void AppStartup(String jsonStr)
    {
        // The JSON argument is only logged. Creating and starting the module waits until
        // OnSDKInitOver runs.
        Log.i("Unity", "AppStartup:" + jsonStr);
        SDKInit();
    }

    public static void AuthLogin( String jsonStr)
    {
        // mModule stays null until OnSDKInitOver runs, so this and the other forwarding calls made
        // before then are dropped without any error or queueing.
        if (mModule != null)
        {
            mModule.AuthLogin(jsonStr);
        }
    }

    public static void AuthLogout( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.AuthLogout( jsonStr);
        }
    }

    public static void BuyProduct( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.BuyProduct(jsonStr);
        }
    }

    public static void GameEvent( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.GameEvent(jsonStr);
        }
    }

    public static void GetProductData( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.GetProductData(jsonStr);
        }
    }

    public static void LoadRewardVideoAd(String jsonStr)
    {
        Log.i("Unity", "loadRewardVideoAd:" + jsonStr);
        // The request is logged before the null check, so the log shows it even when the module is
        // not ready and the call is dropped.
        if (mModule != null)
        {
            mModule.LoadRewardVideoAd(jsonStr);
        }
    }

    public static void ShowRewardVideoAd( String jsonStr)
    {
        Log.i("Unity", "showRewardVideoAd" + jsonStr);
        if (mModule != null)
        {
            mModule.ShowRewardVideoAd(jsonStr);
        }
    }

    public static void SwitchAccount( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.SwitchAccount( jsonStr);
        }
    }

    public static void callSpecailFunc( String jsonStr)
    {
        if (mModule != null)
        {
            mModule.callSpecailFunc(jsonStr);
        }
    }

    public static void showExitDialog()
    {
        // With no module yet there is no exit dialog at all, so calling this early has no visible
        // effect.
        if (mModule != null)
        {
            mModule.showExitDialog();
        }
    }

    /// 是否为模拟器
    public static boolean IsEmulator() {
        Log.d("Unity", "IsEmulator: ");
        // A one-element array lets the anonymous listeners write the result, because locals
        // captured by an inner class must be effectively final.
        final boolean[] state = {false};
        // 简单检测
        EmulatorDetector.with(UnityPlayer.currentActivity)
                .detectSimple(new EmulatorDetector.OnEmulatorDetectorListener() {

                    @Override
                    public void onResult(boolean isEmulator) {
                        state[0] = isEmulator;
                    }

                });
        // The full detection runs only when the simple pass left state[0] false. The return value
        // reflects only what the listeners have written by the time each detect call returns; a
        // listener that fires later would not change the returned value.
        if (!state[0])
            // 简单检测未命中时再做全检测
            EmulatorDetector.with(UnityPlayer.currentActivity)
                    .setDebug(false)
                    // 是否显示log
                    .setCheckQumeProps(false)
                    // 是否检测QEMU属性
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener() {

                        @Override
                        public void onResult(boolean isEmulator) {
                            state[0] = isEmulator;
                        }

                    });

        return state[0];
    }

    private static void SDKInit() {
        Log.e("Unity", "Unity SDKInit ");
        // init is handed to U8SDK's main-thread runner, so this method may return before init has
        // finished.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().init(UnityPlayer.currentActivity);
            }
        });
    }

    public static void OnSDKInitOver() {
        Log.i("Unity", "OnSDKInitOver");
        // The U8-backed module is created only once; a repeat call keeps the existing instance but
        // still runs its AppStartup again with an empty string.
        if (mModule == null)
            mModule = new NtModuleImpl_U8();
        mModule.AppStartup("");
    }

    public static float GetBatteryLevel() {
        // Returns the last value pushed in through setBatteryLevel, or 0 if none has been set yet.
        return mBatteryLevel;
    }

    public static float GetSignalLevel() {
        // Both setNetworkDataLevel and setWifiLevel write wifiLevel, so this returns whichever of
        // the two was set last.
        return wifiLevel;
    }

    public static void InstallApk() {
        // The cast needs the current activity to be a UnityPlayerActivity; the null check covers
        // only the case where there is no activity.
        UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
        if (activity != null)
            activity.CallInstallApk();
    }

    //为了统计电量和wifi情况
    private static float mBatteryLevel = 0.0f;
    private static float wifiLevel = 0.0f;

    public static void setBatteryLevel(float level) {
        mBatteryLevel = level;
    }

    public static void setNetworkDataLevel(float level) {
        wifiLevel = level;
    }

    public static void setWifiLevel(float levl) {
        wifiLevel = levl;
    }

    //存储权限
    public static boolean checkPhotoPermission() { //动态权限请求
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Before API 23 permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = 0;
            int write_check = 0;
            // check holds the write-storage state and write_check the read-storage state,
            // following the order of PERMISSION_WRITE_SD.
            check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_WRITE_SD[0]);
            write_check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_WRITE_SD[1]);
            // Write is tested first and only one dialog is shown per call. A user missing both
            // permissions sees the read request only on a later check, after write is granted.
            if (check != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
                return false;
            }
            if (write_check != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(1);
                return false;
            }
        }
        return true;
    }

    private static void showDialogTipUserRequestPermission(final int index) {
        //index为0是写权限，index为1是读权限
        final String[] PERMISSION = {PERMISSION_WRITE_SD[index]};
        // Not cancelable, so the only way out is the button. It requests that single permission
        // with code 11 for index 0 or code 12 for index 1, and the result comes back to
        // onRequestPermissionsResult.
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("存储权限")
                .setMessage("因游戏内需要开启存储权限来支持游戏功能")
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                                PERMISSION, Get_WandR_code[index]);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 申请权限结果的回调方法
     */

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null permissions array ends the method. Otherwise only grantResults[0] is inspected,
        // so with several permissions requested, a denial in a later entry alone does not start
        // this flow.
        if (permissions == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // When RequestPermission reports that no rationale should be shown, the only path
                // left is the settings screen. When it reports true, an explanation dialog that
                // cannot be cancelled asks again with the same request code.
                if (!RequestPermission(requestCode)) {
                    //提示使用在设置里面手动开启
                    ShowGoSettingDialog();
                } else {
                    //提示必须同意权限
                    new AlertDialog.Builder(UnityPlayer.currentActivity)
                            .setTitle("权限说明")
                            .setMessage("抱歉\n你必须同意游戏所需权限，才能继续游戏")
                            .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StartRequest(requestCode);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        }
    }

    /**
     * Maps a request code to one representative permission and asks whether a rationale should be
     * shown. Network and camera map only to the first entry of their arrays. Any code not listed,
     * Install_Package_Id included, falls back to the audio permission.
     */
    private static boolean RequestPermission(int nCode) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = PERMISSION_AUDIO[0];
            if (nCode == GET_RECODE_AUDIO) {
                permission = PERMISSION_AUDIO[0];
            } else if (nCode == Get_WandR_code[0]) {
                permission = PERMISSION_WRITE_SD[0];
            } else if (nCode == Get_WandR_code[1]) {
                permission = PERMISSION_WRITE_SD[1];
            } else if (nCode == GET_Camera) {
                permission = PERMISSION_Camera[0];
            } else if (nCode == Get_NetWork_Code) {
                permission = PERMISSION_NetWork[0];
            }
            flag = UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
        }

        return flag;
    }

    /**
     * start request permission
     */
    private static void StartRequest(int nCode) {
        // Asks again for the code that was denied. Each storage code requests one permission,
        // while network and camera request their whole arrays. A code matching no branch requests
        // nothing.
        if (nCode == GET_RECODE_AUDIO)
            //这个说的是申请录音权限的回调码,只要保证这三个处一致即可
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_AUDIO,
                    GET_RECODE_AUDIO);
        else if (nCode == Get_WandR_code[0]) {
            String[] PERMISS = {PERMISSION_WRITE_SD[0]};
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISS,
                    Get_WandR_code[0]);
        } else if (nCode == Get_WandR_code[1]) {
            String[] PERMISS = {PERMISSION_WRITE_SD[1]};
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISS,
                    Get_WandR_code[1]);
        } else if (nCode == Get_NetWork_Code) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_NetWork,
                    Get_NetWork_Code);
        } else if (nCode == GET_Camera) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_Camera,
                    GET_Camera);
        }
    }

    /**
     * 提示用户到设置中开启权限的dialog
     */
    private static void ShowGoSettingDialog() {
        // Uses a custom layout in place of the builder's title and message; btn_add and btn_diss
        // must exist in dialog_permissions or the listener setup below fails.
        final Dialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        LayoutInflater inflater = LayoutInflater.from(UnityPlayer.currentActivity);
        final View layout = inflater.inflate(
                R.layout.dialog_permissions,
                null);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown; setting the view afterwards replaces that layout.
        dialog.show();
        dialog.setContentView(layout);
        Button btn_add = (Button) layout.findViewById(R.id.btn_add);
        Button btn_diss = (Button) layout.findViewById(R.id.btn_diss);
        btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Opens this app's details page in system settings. The flags start it in a new
                // task and keep it out of history and the recents list.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                UnityPlayer.currentActivity.startActivity(intent);
            }
        });

        btn_diss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Refusing closes the current activity rather than returning to the game.
                UnityPlayer.currentActivity.finish();
            }
        });
    }

    //录音权限
    public static boolean checkRecordAudioPermission() { //动态权限请求
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = 0;
            // If the check throws, check stays 0, which equals PERMISSION_GRANTED, so after the
            // toast the method goes on to return true.
            try {
                check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_AUDIO[0]);
            } catch (RuntimeException e) {
                Toast.makeText(UnityPlayer.currentActivity, "please open this permission", Toast.LENGTH_SHORT).show();
                Log.e("Unity", "RuntimeException:" + e.getMessage());
            }
            if (check != PackageManager.PERMISSION_GRANTED) {
                showAudioPermissions();
                return false;
            }
        }
        return true;
    }

    private static void showAudioPermissions() {
        final Dialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        LayoutInflater inflater = LayoutInflater.from(UnityPlayer.currentActivity);
        View layout = inflater.inflate(
                R.layout.audio_permission,
                null);
        // Shown first and then filled, for the same reason as in ShowGoSettingDialog.
        dialog.show();
        dialog.setContentView(layout);
        Button btn_Next = (Button) layout.findViewById(R.id.btn_Next);
        btn_Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //这个说的是申请录音权限的回调码,只要保证这三个处一致即可
                Log.w("Unity", "PERMISSION_AUDIO:+" + GET_RECODE_AUDIO);
                // The GET_RECODE_AUDIO code lets onRequestPermissionsResult route a denial back to
                // the audio request through RequestPermission and StartRequest.
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_AUDIO,
                        GET_RECODE_AUDIO);
                dialog.dismiss();
            }
        });
    }

    //相机权限
    public static boolean checkCameraPermission() { //动态权限请求
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = 0;
            int write_check = 0;
            try {
                check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_Camera[0]);
            } catch (RuntimeException e) {
                Toast.makeText(UnityPlayer.currentActivity, "please open this permission", Toast.LENGTH_SHORT).show();
                Log.e("Unity", "RuntimeException:" + e.getMessage());
            }
            // Read storage is checked on its own. As with the camera check, a thrown exception
            // leaves the value at 0, which counts as granted.
            try {
                write_check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_WRITE_SD[1]);
            } catch (RuntimeException e) {
                Toast.makeText(UnityPlayer.currentActivity, "please open this permission", Toast.LENGTH_SHORT).show();
                Log.e("Unity", "RuntimeException:" + e.getMessage());
            }

            // Camera is handled first with its own dialog, which requests camera and read storage
            // together. Only when camera is granted does a missing read-storage permission get the
            // storage dialog with index 1.
            if (check != PackageManager.PERMISSION_GRANTED) {
                showCameraPermissions();
                return false;
            }
            if (write_check != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(1);
                return false;
            }
        }
        return true;
    }

    //网络权限
    public static boolean checkNetWorkPermission() {
        // The check runs only on API 30 and above; earlier versions return true directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_NetWork[0]);
            int internet_check = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, PERMISSION_NetWork[1]);
            // If either network permission is missing, one dialog that cannot be cancelled
            // requests both together. The method returns false at once, before the user answers.
            if (check != PackageManager.PERMISSION_GRANTED || internet_check != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle("访问网络权限")
                        .setMessage("需要开启访问网络权限来支持游戏功能")
                        .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_NetWork,
                                        Get_NetWork_Code);
                            }
                        })
                        .setCancelable(false)
                        .show();
                return false;
            }
        }
        return true;
    }

    // 无网络提示退出
    public static void noNetAndExit() {
        // Both buttons and the back key leave the dialog, but only "Go" runs System.exit, which
        // ends the whole process, not just the activity.
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("Prompt")
                .setMessage("OutLine and Exit")
                .setIcon(android.R.drawable.ic_dialog_info)//设置系统自带的图标
                .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出程序
                        System.exit(0);

                    }
                })
                .show();
    }

    public static void showCameraPermissions() {
        final Dialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        LayoutInflater inflater = LayoutInflater.from(UnityPlayer.currentActivity);
        View layout = inflater.inflate(
                R.layout.camera_permission,
                null);
        dialog.show();
        dialog.setContentView(layout);
        Button btn_Next = (Button) layout.findViewById(R.id.btn_Next);
        btn_Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //这个说的是申请相机权限的回调码,只要保证这三个处一致即可
                Log.w("Unity", "PERMISSION_AUDIO:+" + GET_Camera);
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, PERMISSION_Camera,
                        GET_Camera);
                dialog.dismiss();
            }
        });
    }

    public static void savePhoto(String path) {
        Log.w("Unity", "savePhoto+" + path);
        File file = new File(path);
        //拿取图片名字
        int start = path.lastIndexOf("/");
        // For "/x/y/shot.png", start is the index of the last slash and to the index of the last
        // dot, giving the title "shot". A path with no slash gives start -1, so the title begins
        // at index 0.
        int to = path.lastIndexOf(".");
        // A name without a dot is the title whole.
        if (to <= start) {
            to = path.length();
        }
        try {
            // Copies the image into the MediaStore images collection with that title and an empty
            // description. A missing file only prints a stack trace and is not reported to the
            // caller.
            MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), file.getAbsolutePath(), path.substring(start + 1, to), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The media-scan broadcast is sent whether or not insertImage succeeded.
        UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * The cast needs the current activity to be a UnityPlayerActivity.
     */
    public static void SelectPhoto() {
        ((UnityPlayerActivity) UnityPlayer.currentActivity).choosePhoto();
    }

    //获得参数
    public static void ShowDialog(String title, String message, String positiveText, String negativeText, final String callbackObjName, final String callbackObjFuncName) {
        // Both button texts must be non-null because isEmpty is called on them; an empty text
        // leaves that button out.
        AlertDialog.Builder alterDiaglog=new AlertDialog.Builder(UnityPlayer.currentActivity);
        alterDiaglog.setTitle(title);//文字
        alterDiaglog.setMessage(message);
        if(!positiveText.isEmpty())
        {
            alterDiaglog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unity receives "1" for the positive button and "0" for the negative, both
                    // sent to the same object and method. Closing the dialog without a button, for
                    // example with back, sends nothing.
                    UnityPlayer.UnitySendMessage(callbackObjName, callbackObjFuncName, "1");
                }
            });
        }

        if(!negativeText.isEmpty())
        {
            alterDiaglog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UnityPlayer.UnitySendMessage(callbackObjName, callbackObjFuncName, "0");
                }
            });
        }

        alterDiaglog.create().show();
    }

    public static void OnDoCopy(final String str)
    {
        ClipboardManager cmb=(ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the clipboard. The first argument is only the clip's label; the
        // text copied is str.
        cmb.setPrimaryClip(ClipData.newPlainText("官网账密",str));
    }
}

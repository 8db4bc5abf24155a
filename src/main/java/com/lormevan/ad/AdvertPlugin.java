/*
 * Implements an advertising and attribution plugin that the plugin manager drives through IAdvert
 * and ILifecycles. On initialisation it logs system properties and loads a native library. Unless
 * the device looks like an emulator, it also initialises MdidSdkHelper's certificate from an
 * asset, then caches the WebView user agent and starts one tracking wrapper. onCreate obtains the
 * OAID (skipped on an emulator), posts a signed device report and initialises each tracking
 * wrapper. Register, login, payment and logout calls are fanned out to those wrappers and mirrored
 * as events to the "core" plugin through logReport, while the emulator verdict is computed once
 * and shared by onInitialize and initDeviceReport.
 */
package com.lormevan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.lormevan.base.config.YingConfig;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.IAdvert;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.ILifecycles;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.PhoneUtils;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdvertPlugin extends Plugin implements IAdvert, ILifecycles {

    private static final String TAG = "Ying-AdvertPlugin";
    /**
     * Set to true once the certificate is accepted or an emulator is detected, so a repeat
     * onInitialize neither initialises the certificate again nor prefixes the file name a second
     * time.
     */
    private boolean isCertInit = false;
    /**
     * Starts as the bare suffix. onInitialize prepends the package name, so for package
     * com.example.game the asset read is "com.example.game.cert.pem".
     */
    private String assetFileName = ".cert.pem";

    @Override
    protected void onInitialize(Context appContext) {

        // These properties come through getSystemProperty, which lower-cases them and gives ""
        // when missing; isEmulator checks the same ones.
        Log.d(TAG, "hardware=" + getSystemProperty("ro.hardware"));
        Log.d(TAG, "baseband=" + getSystemProperty("gsm.version.baseband"));
        Log.d(TAG, "platform=" + getSystemProperty("ro.board.platform"));
        Log.d(TAG, "board=" + getSystemProperty("ro.product.board"));
        Log.d(TAG, "flavor=" + getSystemProperty("ro.build.flavor"));
        Log.d(TAG, "onInitialize:  " + Build.MODEL+" "+Build.CPU_ABI);

        // A missing library throws UnsatisfiedLinkError, an Error: it is caught too, so the start
        // goes on without the library.
        try {
            System.loadLibrary("msaoaidsec");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (!isCertInit) {
            assetFileName = appContext.getPackageName() + assetFileName;
            Log.d(TAG, "onInitialize assetFileName: " + assetFileName);
            // On an emulator the certificate call is skipped and isCertInit is still set to true.
            if(!isEmulator()){
                isCertInit = MdidSdkHelper.InitCert(appContext, loadPemFromAssetFile(appContext, assetFileName));
                Log.d(TAG, "onInitialize isCertInit : " + isCertInit);
            }else{
                Log.d(TAG, "emulator detected");
                isCertInit=true;
            }
        }

        // A WebView is created only to read its default user agent, which is stored under
        // "useragent" when non-empty. Any exception, including one from the wrapper init that
        // follows, is caught so onInitialize still returns.
        try {
            String ua = new WebView(appContext).getSettings().getUserAgentString();
            Log.d(TAG, "onInitialize webview user-agent: " + ua);
            if (!TextUtils.isEmpty(ua))
                SPUtils.getInstance().putString("useragent", ua);
            BaiduApi.getInstance().init(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null means not yet checked. isEmulator fills it on first use and keeps that verdict for the
     * life of this instance.
     */
    private Boolean emulator=null;

    /**
     * Returns true if any of four tests matches: /proc/cpuinfo names an Intel or AMD model,
     * Build.CPU_ABI is "x86", the lower-cased model and hardware match fixed strings, or the
     * baseband is empty and the hardware or build flavor matches fixed strings. Property values
     * arrive lower-cased, so they are compared against lower-case text.
     */
    private boolean isEmulator(){
        if(emulator==null){
            String hardware=getSystemProperty("ro.hardware");
            emulator = checkX86ArchFromCPUInfo()
                    ||"x86".equals(Build.CPU_ABI)
                    ||  ("mumu".equals(Build.MODEL.toLowerCase()) && (hardware.contains("mumu")||hardware.contains("cancro")))
                    ||(TextUtils.isEmpty(getSystemProperty("gsm.version.baseband")) && (hardware.contains("nox")||"dream2qltezh-user".equals(getSystemProperty("ro.build.flavor"))));
        }
        return Boolean.TRUE.equals(emulator);
    }

    /**
     * Scans /proc/cpuinfo line by line, ignoring case, and stops at the first "model name" line
     * that mentions intel or amd. Any read failure yields false.
     */
    private boolean checkX86ArchFromCPUInfo(){
        boolean result=false;
        try {
            BufferedReader br = new BufferedReader( new FileReader(new File("/proc/cpuinfo")));
            String line=null;
            while( (line = br.readLine()) != null ) {
                String lower=line.toLowerCase();
                if( lower.contains("model name") && (lower.contains("intel") || lower.contains("amd"))  ){
                    Log.d(TAG, "found x86 emulator : " + line);
                    result=true;
                    break;
                }
            }
            br.close();
            return  result;
        }catch (Exception e){
            return result;
        }


    }
    /**
     * Calls android.os.SystemProperties.get(String) through reflection. Any failure, even an
     * Error, leaves the default "", so callers never receive null, and the result is lower-cased.
     */
    private String getSystemProperty(String propName) {
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            Object propValue = getMethod.invoke(null, propName);
            if (propValue != null) {
                value = (String) propValue;
            }
        } catch (Exception e) {} catch (Throwable e) {}
        return value.toLowerCase();
    }

    /**
     * Posts device details signed with the app secret. The sign is computed over every other
     * field, so any field added after the sign is computed is not covered by it.
     */
    private void deviceReport(String oaid) {
        Log.d(TAG, "deviceReport oaid :" + oaid);
        String channel_id = YingSP.getChannelId();
        // deviceID and deviceImei both come from PhoneUtils.getImei, so the two fields carry the
        // same value.
        String device_id = PhoneUtils.getImei(Utils.getApp());

        String device_dpi = PhoneUtils.getDeviceDpi(Utils.getApp());
        String device_imei = PhoneUtils.getImei(Utils.getApp());
        // meid is read through the activity saved in Utils, and the meID field is added only when
        // it is non-empty.
        String meid = PhoneUtils.getMeidOnly(Utils.getAct(), 0);
        String device_os = "1";
        String device_type = PhoneUtils.getDeviceType();
        String mac = PhoneUtils.getNewMac();
        // ts is in whole seconds: for example, 5000 ms gives "5".
        String ts = System.currentTimeMillis() / 1000 + "";

        Map<String, String> dmap = new HashMap<>();
        dmap.put("channelID", channel_id); // 渠道ID
        dmap.put("deviceID", device_id); // 设备ID(imei)
        dmap.put("deviceDpi", device_dpi); // 设备分辨率(手机分辨率)
        dmap.put("deviceImei", device_imei); // 设备ID
        dmap.put("deviceOS", device_os); // 设备系统（1安卓）
        dmap.put("deviceType", device_type); // 设备类型
        dmap.put("mac", mac);
        // ad_game_id and bi_act_id enter the map, and therefore the sign, only when their stored
        // values are non-empty.
        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            dmap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            dmap.put("bi_act_id", YingSP.getBiActId());
        dmap.put("ts", ts); // 时间戳
        dmap.put("oaID", oaid);
        dmap.put("first_start", YingSP.getFirstStart());
        if (!TextUtils.isEmpty(meid))
            dmap.put("meID", meid);
        String appSecret = YingSP.getAppSecret();
        String queryStr = InfoUtil.makeQueryString(dmap);
        String sign = InfoUtil.makeSign(queryStr, appSecret);
        dmap.put("sign", sign);

        Log.d(TAG, "dmap:" + dmap.toString());
        // The app id is appended directly to the report URL.
        String url = YingConfig.DEVICE_REPORT_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, dmap, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "deviceReport onSuccess: " + msg);
                // After a successful post, first_start is stored as "unStart", so later reports
                // send that value.
                YingSP.saveFirstStart("unStart");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "deviceReport onFail: " + msg);
            }
        });
    }

    @Override
    public void register(String uid, String loginType) {
        Log.d(TAG, "register uid : " + uid + " / loginType : " + loginType);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(loginType)) {
            Log.e(TAG, "register uid or loginType is null !!! ");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("loginType", loginType);
        TrackingApi.register(uid);
        AppLogApi.register(loginType);
        GismApi.register(loginType);
        KuaiShouApi.register();
        BaiduApi.getInstance().register();
        logReport("ying_ad_register", map.toString());
    }

    @Override
    public void loginSuccess(String uid) {
        Log.d(TAG, "loginSuccess: " + uid);
        logReport("ying_ad_login", "ying_ad_login_" + uid);
        TrackingApi.setLoginSuccessBusiness(uid);
        AppLogApi.login(uid);
        KuaiShouApi.login();

    }

    @Override
    public void payInfoAD(Map<String, String> map) {
        logReport("ying_payinfoad_start", map.toString());
        AppLogApi.pay(map);
        KuaiShouApi.pay(Integer.valueOf(map.get("price")));
        boolean isPaySuc = Boolean.valueOf(map.get("payStatus"));
        GismApi.pay(isPaySuc, Float.valueOf(map.get("price")));
        BaiduApi.getInstance().pay(map);
        logReport("ying_payinfoad_end", map.toString());
    }

    @Override
    public void logout() {
        Log.d(TAG, "logout: ");
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
        initDeviceReport(activity);
        AppLogApi.init(activity);
        TrackingApi.init(activity);
        GismApi.init();
        KuaiShouApi.init(activity);
        GismApi.onAppCreate(activity.getApplication());
        BaiduApi.getInstance().oncreate();
        logReport("ying_ad_init", "ying_ad_init");
    }

    /**
     * code keeps -99 only if InitSdk throws, and the catch then skips both the report and the
     * event. On an emulator it is set to 1008611 without calling the SDK. For 1008611 and the
     * three codes checked first, a report goes out at once with an empty OAID, and "" is stored
     * only when no oaid was saved. For any other code, a report is sent only if the listener fires
     * with a non-null supplier.
     */
    private void initDeviceReport(Context context) {
        int code = -99;
        try {
            boolean isSDKLogOn = false;
            if (isEmulator()) {
                code = 1008611;
            } else {
                code = MdidSdkHelper.InitSdk(context, isSDKLogOn, new IIdentifierListener() {
                    @Override
                    public void onSupport(IdSupplier idSupplier) {
                        Log.d(TAG, "onSupport: ");
                        if (idSupplier == null) {
                            return;
                        }
                        SPUtils.getInstance().putString("oaid", idSupplier.getOAID());
                        deviceReport(idSupplier.getOAID());
                        Log.d(TAG, "OnSupport oaid : " + idSupplier.getOAID());
                        Log.d(TAG, "OnSupport vaid : " + idSupplier.getVAID());
                        Log.d(TAG, "OnSupport aaid : " + idSupplier.getAAID());
                    }
                });
            }
            if (code == 1008616 || code == 1008612 || code == 1008613) {
                if (SPUtils.getInstance().getString("oaid") == null)
                    SPUtils.getInstance().putString("oaid", "");
                deviceReport("");
            }

            else if(code == 1008611){
                if (SPUtils.getInstance().getString("oaid") == null)
                    SPUtils.getInstance().putString("oaid", "");
                deviceReport("");
            }

            // The final code becomes the event suffix, for example ying_oaid_init_1008611 on an
            // emulator.
            logReport("ying_oaid_init", "ying_oaid_init_" + code);
            Log.d(TAG, "initDeviceReport oaid: " + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {}

    @Override
    public void onStart() {}

    /**
     * Uses the activity saved in Utils rather than a parameter, and so relies on init having
     * stored one; onPause does the same.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        AppLog.onResume(Utils.getAct());
        KuaiShouApi.onResume(Utils.getAct());

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        AppLog.onPause(Utils.getAct());
        KuaiShouApi.onPause(Utils.getAct());

    }

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onNewIntent(Intent intent) {}

    /**
     * Permission results are forwarded to a single tracker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds an eventID, userID and ext map, reading userID from YingSP at call time, and passes
     * it to the "core" plugin's log.
     */
    public static void logReport(String eventId, String ext) {
        Map<String, String> map = new HashMap<>();
        map.put("eventID", eventId);
        map.put("userID", YingSP.getUserId());
        map.put("ext", ext);
        ICore corePlugin = (ICore) PluginManager.getDefault(null).findPlugin("core");
        corePlugin.log(map);
    }

    /**
     * Each line is joined with a newline, which keeps the PEM line layout. A missing asset gives
     * "". The asset is closed either way.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        // Only IOException is caught, so any other failure propagates to the caller.
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

}

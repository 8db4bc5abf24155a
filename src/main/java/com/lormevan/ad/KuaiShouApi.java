/*
 * Reports activation, page lifecycle, registration, payment and next-day retention to TurboAgent.
 * On first activation, init stores in SPUtils a timestamp one day ahead. login compares the
 * current time with that timestamp to decide whether to send the next-day-stay event.
 */
package com.lormevan.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lormevan.base.constant.SPParam;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.SPUtils;

import java.util.TimeZone;

public class KuaiShouApi {
    private static final String TAG = "ying-KuaiShouApi";

    public static void init(Context context) {
        Log.d(TAG, "init: ");
        String ks_appid = InfoUtil.getMetaData(context, "KS_AppID");
        String ks_appname = InfoUtil.getMetaData(context, "KS_AppName");
        if (TextUtils.isEmpty(ks_appid) || TextUtils.isEmpty(ks_appname)) {
            Log.d(TAG, "init: 快手参数缺失");
            return;
        }
        TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(context);
        TurboAgent.init(builder.setAppId(ks_appid).setAppName(ks_appname).setEnableDebug(false).build());
        // Activation is reported on every init call that finds both meta-data values.
        TurboAgent.onAppActive();//激活
        long activetime = SPUtils.getInstance().getLong(SPParam.KS_ACTIVET_TIME);//激活时间补正
        // A stored 0 counts as unset, so only the first activation writes the timestamp and later
        // inits keep it. For example, a first init at 10:00 on day 1 stores 10:00 on day 2, since
        // 1000*60*60*24 is 86,400,000 ms.
        if (activetime == 0) {
            SPUtils.getInstance().putLong(SPParam.KS_ACTIVET_TIME, System.currentTimeMillis() + (1000 * 60 * 60 * 24));
        }
    }

    public static void onResume(Activity context) {
        TurboAgent.onPageResume(context);
    }

    public static void onPause(Activity context) {
        TurboAgent.onPagePause(context);
    }

    public static void pay(double value) {
        //账户付费
        Log.d(TAG, "pay");
        TurboAgent.onPay(value);
    }


    public static void register() {
        //用户注册成功事件
        Log.d(TAG, "register");
        TurboAgent.onRegister();
    }



    public static void login(){
        long activetime = SPUtils.getInstance().getLong(SPParam.KS_ACTIVET_TIME);//激活时间 +1天补正
        // Fires only when the current day in the default time zone is the stored day. In the
        // example above, a login at any hour of day 2 sends onNextDayStay, a login on day 1 or day
        // 3 does not, and each repeated login on day 2 sends it again.
        if (activetime>0&&TimeUtil.isSameDay(System.currentTimeMillis(),activetime,TimeZone.getDefault())){
            TurboAgent.onNextDayStay();//次留
        }
    }



}

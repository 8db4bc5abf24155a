/*
 * Holds the endpoint URLs of the main SDK API, each formed by appending a path to a base URL read
 * from YingSP when the class is first initialized. The fields are not final and keep the base in
 * effect at that moment, so a base changed later is not reflected unless a field is reassigned.
 */
package com.lormevan.base.config;

import android.util.Log;

import com.lormevan.base.utils.YingSP;

public class YingConfig {
    private static final String TAG = "YingConfig";

    public static  String User_Protocol_URL = getBaseURL()+"https://sdk.example/static/user_protocol.html";

    /**
     * Paths here have no leading slash, so the stored base must end with one or the path runs
     * straight into the last part of the base.
     */
    public static  String Updata_Info_URL = getBaseURL()+"api/analytics/userLog/report/";

    public static  String Login_URL = getBaseURL()+"login/";
    public static  String sendSMS_URL = getBaseURL()+"sendSMS/";
    public static  String Registered_URL = getBaseURL()+"register/";
    public static  String Update_URL = getBaseURL()+"update/";
    public static  String Bind_URL = getBaseURL()+"bind/";
    public static  String AccountExist_URL = getBaseURL()+"accountExist/";
    public static  String H5_Pay_URL = getBaseURL()+"h5pay/";
    public static  String Check_Pay_URL = getBaseURL()+"api/order/check/";

    public static  String DEVICE_REPORT_URL = getBaseURL()+"api/other/device/report/";
    public static  String REAL_NAME_URL = getBaseURL()+"api/auth/idCard/";
    public static  String CHANGE_PASSWORD_URL = getBaseURL()+"api/auth/changePassword/";
    public static  String SET_PASSWORD_URL = getBaseURL()+"api/auth/setPassword/";
    public static  String CONFIG  = getBaseURL()+"api/config/";
    public static  String ONLINE_LIMIT = getBaseURL()+"api/antiAddiction/onlineLimit/";
    public static  String LOG = getBaseURL()+"api/log/";
    public static  String ACCOUNT_LOGOUT = getBaseURL() + "api/writeOff/";

    /**
     * 反馈相关
     */
    public static String FEEDBACK_LIST = getFeedBackBaseURL() + "sdk/feedback/list";
    /**
     * These use the separate feedback base and, unlike the paths above, have no trailing slash.
     */
    public static String FEEDBACK_ADD = getFeedBackBaseURL() + "sdk/feedback/add";
    public static String FEEDBACK_INFO = getFeedBackBaseURL() + "sdk/feedback/info";
    public static String SDK_UPLOAD = getFeedBackBaseURL() + "sdk/upload";
    public static String SDK_USER_CENTER = getFeedBackBaseURL() + "sdk/user/center";


    /**
     * Reads the stored base twice, once for the log line and once for the return value.
     */
    public static String getBaseURL(){
        Log.d(TAG, "getBaseURL: "+ YingSP.getBaseUrl() );
        return YingSP.getBaseUrl();
    }
    public static String getFeedBackBaseURL() {
        Log.d(TAG, "getFeedBackBaseURL: "+ YingSP.getFeedbackBaseUrl() );
        return YingSP.getFeedbackBaseUrl();
    }
}

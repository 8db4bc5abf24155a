/*
 * Defines the V4 login-service endpoints as a fixed base URL plus one path per operation, grouped
 * as game info, login, anti-addiction, heartbeat, and device and in-app reports. Every public
 * field is built once during class initialization.
 */
package com.lormevan.base.config;

public class YingV4Config {

    /**
     * Declared above every field that uses it, since Java rejects a forward reference by simple
     * name in a static initializer; reassigning it later would not change URLs already built from
     * it.
     */
    private static String BASE_LOGIN_URL = "https://login.example/";  //登录url

    public static String User_Protocol_URL = BASE_LOGIN_URL + "static/user_protocol.html";  //用户协议

	/***************   gameinfo    ***************/
    public static String GAMEINFO = BASE_LOGIN_URL + "gameinfo/"; //初始化

    /***************   login    ***************/
    public static String CAPTCHA  = BASE_LOGIN_URL + "captcha/";  //验证码获取
    public static String LOGIN = BASE_LOGIN_URL + "login/"; //登录
    public static String VALIDATE_TOKEN = BASE_LOGIN_URL + "validate_token/"; //查询和验证token有效性
    public static String REGISTER  = BASE_LOGIN_URL + "register/";
    public static String GUEST_BIND  = BASE_LOGIN_URL + "guest_bind/";
    public static String PWD_CHANGE = BASE_LOGIN_URL + "password_change/";
    public static String PWD_RESET = BASE_LOGIN_URL + "password_reset/";
    public static String REPORT = BASE_LOGIN_URL + "report/";

    /***************   防沉迷    ***************/
    public static String AUTH_INFO = BASE_LOGIN_URL + "anti_addiction/auth_info/";
    public static String AUTH = BASE_LOGIN_URL + "anti_addiction/auth/";

    /***************   心跳    ***************/
    public static String HEART_BEAT = BASE_LOGIN_URL + "fcm/heartbeat/";

    /***************   设备与内购上报    ***************/
    public static String OS_REPORT_DEVICE = BASE_LOGIN_URL + "device_init/";
    public static String OS_INAPP_ORDER =  BASE_LOGIN_URL + "inapp_order/";
    public static String OS_INAPP_PAY =  BASE_LOGIN_URL + "inapp_pay/";

}

/*
 * Gathers string constants used as storage keys and configuration parameter names: feature
 * switches, tracking identifiers, account and session state, role and payment data, game
 * configuration names, and V4, anti-addiction and advertising keys. Keys from the top down to
 * IS_HEART_BEAT are static final compile-time constants; the later ones are plain static fields,
 * so they can be reassigned at run time and cannot appear as switch case labels.
 */
package com.lormevan.base.constant;

public class SPParam {

    /**
     * Changing any of these strings means values already saved under the old string are no longer
     * found.
     */
    public static final String IS_GUEST_AUTO = "is_guest_auto"; // 静默登录
    public static final String ENABLEGUESTLOGIN = "enableGuestQuickLogin"; // 是否开启快速注册
    public static final String ENABLEMULATORREG = "enableEmulatorReg";  // 是否开启模拟器注册
    public static final String ENABLEUSERNAMELOGIN = "enableUsernameLogin"; // 是否开启账号登录
    public static final String ENABLEIDCARDAUTH = "enableIdCardAuth"; // 是否开启实名认证
    public static final String ENABLEQUICKLOGIN = "enableMobileQuickLogin"; // 是否开启手机快捷登录
    public static final String ENABLEONLINELIMIT = "enableOnlineLimit"; // 是否开启在线时长
    public static final String NOTIPS = "notips"; // 忽略更新提示
    public static final String CURRENTTIMEMILLS = "currentTimeMillis"; // 时间戳
    /**
     * Distinct from HASPWD and ISCLOSEDPWD below; each names its own entry, so writing one leaves
     * the others unchanged.
     */
    public static final String ISPWD = "pw"; // 是否设置Pwd设备号
    public static final String OAID = "oaid"; // oaid
    //bi
    public static final String CHAOS_TRACEID = "chaos_trace_id";
    public static final String CHAOS_OAID = "chaos_oa_id";
    public static final String CHAOS_ID = "chaos_id";
    public static final String CHAOS_YAID = "chaos_ya_id";        //应用专属 ID
    public static final String CHAOS_APPID = "chaos_app_id";      //AppId
    public static final String CHAOS_APPSECRET = "chaos_app_secret";//AppSecret

    public static final String DISTINCTID = "chaos_distinct_id";          //用户唯一id


    public static final String CARD = "card";
    public static final String FORCECARDID = "forcecardid";
    public static final String ISCLOSEDPWD = "isclosepwd";        //是否关闭密码
    public static final String SUBMITID = "submitid";        //设备id
    public static final String YINGID = "yingid";
    public static final String USERID = "userid";        //用户id
    public static final String TOKEN = "token";
    public static final String ISLOGIN = "islogin";
    public static final String NAME = "name";
    public static final String PASSWORD = "password";
    public static final String HASPWD = "hasPwd"; // 设备号是否注册

    public static final String ACCOUNT = "account";
    public static final String OPEN_ID = "openid";
    public static final String PHONENUMBER = "phonenumber"; // 登录保存的phone字段

    public static final String LOGINTYPE = "logintype";
    public static final String DIS_LOGIN = "dis_login"; // 活动默认登录方式
    public static final String DIS_REGISTER = "dis_reg"; // 活动默认注册方式

    /**
     * A separate key from HAS_BOUND_MOBILE further down, which stores 0 or 1 for the current
     * device, so nothing here keeps the two in step.
     */
    public static final String HASBINDPHONE = "hasBindPhone";
    public static final String REALNAME = "realname";
    public static final String USER_STATUS = "user_status";



    /**
     * Several values here match keys in SdkParam: amount, vipLevel, roleLevel and roleName are the
     * same strings as DATA_AMOUNT, DATA_VIP_LEVEL, DATA_ROLE_LEVEL and DATA_ROLE_NAME, while
     * severId and roleId differ from serverID and roleID in spelling or case.
     */
    public static final String AMOUNT = "amount";
    public static final String REDPACKETSEVERID = "severId";
    public static final String REDPACKETROLEID = "roleId";
    public static final String VIPLEVEL = "vipLevel";
    public static final String REDPACKETROLELEVEL = "roleLevel";
    public static final String USERAGENT = "useragent";
    public static final String REGISTERTIME = "register_time";
    public static final String HAS_BOUND_MOBILE = "has_bound_mobile";     //是否绑定手机号(当前设备),0:否,1:是
    public static final String SEVERNAME = "severName";
    public static final String ROLENAME = "roleName";
    public static final String IS_FORCE_AUTH = "force_auth";     //是否强制实名认证(true:强制,false:不强制)
    public static final String IS_HEART_BEAT = "enable_heartbeat";     //是否开启心跳(0:关闭 1:开启心跳,默认0)

    //游戏参数
    public static String BASEURL = "Ying_BaseUrl";
    public static String APPID = "Ying_AppID";
    public static String APPSECRET = "Ying_AppSecret";
    public static String CHANNELID = "Ying_ChannelID";
    public static String WX_APPID = "WX_APPID"; //微信appid
    public static String QQ_APPID = "QQ_APPID"; //QQappid
    public static String DM_APPID = "DM_AppId"; //点媚广告appid
    public static String DM_APPKEY = "DM_AppKey"; //点媚广告key
    public static String REDPACKET_BASEURL = "Redpacket_Baseurl";//红包基础链接
    public static String FEEDBACK_BASEURL = "FeedBack_Baseurl";//反馈基础链接

    // geustsdk
    public static String GS_AGENTID = "agentId";
    public static String GS_SECRET = "secret";
    public static String GS_PLATFORM = "platform";
    public static String GS_CHANNELID = "channelId";
    public static String GS_APPID = "appId";
    public static String GS_REPORTURL = "reportUrl";

    public static String V4_APP_ID = "YingV4_AppID";
    public static String V4_APP_SECRET = "YingV4_AppSecret";
    public static String V4_CHANNEL_ID = "YingV4_ChannelID";

    public static String AUTH_APP_ID = "Ying_Auth_AppID";  //应用标识(针对V4,防沉迷)
    public static String AUTH_APP_KEY = "Ying_Auth_AppKey";  //秘钥(针对V4,防沉迷)

    public static String AD_GAME_ID = "Ying_Ad_Game_Id";    // 广告

    public static String FIRST_START = "Ying_First_Start";

    public static String BI_ACT_ID = "BI_ACT_ID";

    public static String KS_ACTIVET_TIME = "KS_Active_Time";
}

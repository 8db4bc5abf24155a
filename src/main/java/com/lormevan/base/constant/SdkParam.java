/*
 * Collects the SDK version strings, validation regular expressions for usernames, passwords,
 * codes, phone numbers, order ids, amounts and identity data, and key names for role, payment and
 * write-off data.
 */
package com.lormevan.base.constant;

public class SdkParam {
    public static String V4_SDK_VERSION = "3.7.8.a";
    public static String SDK_VERSION = "3.7.8.a";
    public static String Regular_userID = "^[A-Za-z0-9_@.]{6,18}$";//用户名规则
    /**
     * The two lookaheads reject names made only of digits or only of letters: 123456 and abcdefg
     * fail, abc123 passes, and ______ passes because it is neither.
     */
    public static String Regular_userID_Register = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z_@.]{6,18}$";//注册所需的用户名规则
    public static String Regular_passwd = "^[A-Za-z0-9_@.]{6,18}$";//密码规则
    public static String Regular_code = "^[0-9]{4,6}$";//验证码规则
    /**
     * A 1 followed by ten digits, eleven digits in all.
     */
    public static String Regular_phone = "^1\\d{10}$";//手机号规则
    public static String CPORDERID_PREG = "^[0-9a-zA-Z]{8,32}$";//cp订单号规则
    /**
     * Exactly one decimal place is allowed after the point, as in "12.5".
     */
    public static String MONEY_ONE = "^[0-9]+(\\.[0-9]{1})?$";//金额规则，包含一位小数
    /**
     * Decimals are either absent or exactly two: 12 and 12.50 pass, 12.5 fails.
     */
    public static String MONEY_TWO = "^[0-9]+(\\.[0-9]{2})?$";//金额规则，包含两位小数
    public static final String DATA_TYPE = "opType";//数据类型
    public static final String DATA_SERVER_ID = "serverID";
    public static final String DATA_SERVER_NAME = "serverName";
    public static final String DATA_ROLE_ID = "roleID";
    public static final String DATA_ROLE_NAME = "roleName";
    public static final String DATA_ROLE_LEVEL = "roleLevel";
    public static final String DATA_VIP_LEVEL = "vipLevel";
    public static final String DATA_REGISTER_TIME = "registerTime";
    public static final String DATA_AMOUNT = "amount";

    public static final String PAY_PRODUCT_ID = "productID";
    public static final String PAY_PRODUCT_NAME = "productName";
    public static final String PAY_PRODUCT_DESC = "productDesc";
    public static final String PAY_MONER = "money";
    public static final String PAY_CP_ORDERID = "cpOrderID";
    public static final String PAY_EXTENSION = "extension";
    public static final String PAY_USER_ID = "userID";
    public static final String PAY_YING_ID = "yingID";
    public static final String PAY_NOTIFY_URL = "gameCallbackUrl";

    public static String ID_CARD_NAME = "^[\\u4e00-\\u9fa5]+$";//中文名字规则
    /**
     * Either 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x fails.
     */
    public static String ID_CARD_NUMBER = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";//身份证号规则

    public static final String WRITE_OFF_APPLY = "apply";//账号注销: 申请 (api/writeOff 的 action)
    public static final String WRITE_OFF_REVOKE = "revoke";//账号注销: 撤销冷静期内的申请

}

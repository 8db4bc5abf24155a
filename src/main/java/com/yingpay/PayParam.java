/*
 * Public-field bag of order data a game fills in before paying; isValid checks the two required
 * fields against patterns from SdkParam, and toString prints every field for logging.
 */
package com.yingpay;

import com.lormevan.base.constant.SdkParam;

import java.util.regex.Pattern;

/**
 * 支付参数, money 单位为元
 */
public class PayParam {
    public String money;
    public String cpOrderID;
    public String userID;
    public String yingID;
    public String extension;
    public String gameCallbackUrl;
    public String productID;
    public String productName;
    public String productDesc;
    public String roleID;
    public String roleName;
    public String serverID;
    public String serverName;

    /**
     * 金额最多两位小数, cp订单号 8-32 位字母数字
     */
    public boolean isValid() {
        // The null checks run first so Pattern.matches is never handed a null input, which would
        // throw; money passes if it matches either money pattern, and cpOrderID must match its
        // own. No other field is checked.
        return money != null && cpOrderID != null
                && (Pattern.matches(SdkParam.MONEY_ONE, money) || Pattern.matches(SdkParam.MONEY_TWO, money))
                && Pattern.matches(SdkParam.CPORDERID_PREG, cpOrderID);
    }

    @Override
    public String toString() {
        return "PayParam{money=" + money + ", cpOrderID=" + cpOrderID + ", userID=" + userID
                + ", yingID=" + yingID + ", extension=" + extension + ", gameCallbackUrl=" + gameCallbackUrl
                + ", productID=" + productID + ", productName=" + productName + ", productDesc=" + productDesc
                + ", roleID=" + roleID + ", roleName=" + roleName + ", serverID=" + serverID
                + ", serverName=" + serverName + "}";
    }
}

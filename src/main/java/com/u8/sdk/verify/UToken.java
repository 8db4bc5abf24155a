/*
 * Result of a login check: the no-argument constructor marks failure, leaving userID 0 and the
 * strings null, while the four-argument one marks success and stores the user fields. Callers test
 * isSuc before reading the rest.
 */
package com.u8.sdk.verify;

/**
 * U8 服务器验证登录后的用户; 无参构造表示验证失败
 */
public class UToken {

    private boolean suc;
    private int userID;
    private String sdkUserID;
    private String username;
    private String token;

    public UToken() {
        suc = false;
    }

    public UToken(int userID, String sdkUserID, String username, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}

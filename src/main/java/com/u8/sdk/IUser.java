/*
 * User plugin contract covering login, logout, role data submission and exit; U8UserAdapter leaves
 * exit empty.
 */
package com.u8.sdk;

/**
 * 用户插件 (类型 1)
 */
public interface IUser {
    void login();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    boolean isSupportMethod(String methodName);
}

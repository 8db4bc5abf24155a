/*
 * Immutable account and password pair. It is Serializable with a fixed serialVersionUID, so saved
 * copies keep deserializing as long as the fields stay compatible.
 */
package com.lormevan.login.bean;

import java.io.Serializable;

/**
 * 记住的账号, 保存在 SharedPreferenceUtil 的账号列表里
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String account;
    private final String password;

    public User(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}

package com.prisano;

public interface LoginListener {
    /**
     * @param code 0 成功, data 为 {"userID","yingID","token"}
     */
    void onFinish(int code, String data);
}

/*
 * Pairs an integer result code with an untyped payload, the object passed to PluginResultHandler.
 */
package com.lormevan.base.plugin;

/**
 * 插件结果类
 */
public class PluginResult {
    private int code;
    private Object mRawMessage;

    public PluginResult(int code, Object rawMessage) {
        this.code = code;
        this.mRawMessage = rawMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getmRawMessage() {
        return mRawMessage;
    }

    public void setmRawMessage(Object mRawMessage) {
        this.mRawMessage = mRawMessage;
    }

}

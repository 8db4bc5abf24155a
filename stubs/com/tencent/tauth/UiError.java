/*
 * Stand-in for the Tencent QQ open SDK's error (com.tencent.tauth.UiError): a code and a message.
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;

    /**
     * The QQ SDK's UiError also has an errorDetail field and constructor argument; this stub has
     * neither.
     */
    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}

/*
 * Exposes the core account, login and feedback requests as a plugin implementing ICore. Every
 * method passes its arguments unchanged to the static method of the same name on CoreLogic, which
 * does the actual work, and the class itself keeps no state. Results come back only through the
 * HttpsRequest.RequestCallback the caller supplies, so no method here returns a value.
 * FeedBackContact reaches this interface by asking PluginManager for the plugin named "core" and
 * casting it to ICore.
 */
package com.lormevan.core;

import android.content.Context;
import android.util.Log;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.Plugin;

import java.util.Map;

public class Core extends Plugin implements ICore {

    private static final String TAG = "Core";

    /**
     * Only logs; the class holds no fields that need preparing before the forwarding methods are
     * called.
     */
    @Override
    protected void onInitialize(Context appContext) {
        Log.d(TAG, "onInitialize: ");
    }

    /**
     * The first six request methods log a line before forwarding, and the rest forward without
     * logging.
     */
    @Override
    public void sendSMS(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "sendSMS: ");
        CoreLogic.sendSMS(map,requestCallback);
    }

    @Override
    public void bindPhone(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "bindPhone: ");
        CoreLogic.bindPhone(map,requestCallback);
    }

    @Override
    public void updatePwd(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "updatePwd: ");
        CoreLogic.updatePwd(map,requestCallback);
    }

    @Override
    public void register(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "register: ");
        CoreLogic.register(map,requestCallback);
    }

    @Override
    public void login(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "login: ");
        CoreLogic.login(map,requestCallback);
    }

    @Override
    public void autoLogin(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "login: ");
        CoreLogic.autoLogin(map,requestCallback);
    }

    /**
     * Takes no callback, so the caller learns nothing of success or failure; submitExtraData,
     * deviceReport and log below work the same way.
     */
    @Override
    public void uploadGs(Map<String, String> map) {
        CoreLogic.uploadGs(map);
    }

    @Override
    public void onlineLimit(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.onlineLimit(map,requestCallback);
    }

    @Override
    public void realName(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.realName(map,requestCallback);
    }

    /**
     * Sends no request fields; only the callback is passed on.
     */
    @Override
    public void checkIsEnableSimulator(HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.checkIsEnableSimulator(requestCallback);
    }

    @Override
    public void changePwd(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.changePwd(map,requestCallback);
    }

    @Override
    public void setPwd(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.setPwd(map,requestCallback);
    }

    @Override
    public void submitExtraData(Map<String, String> map) {
        CoreLogic.submitExtraData(map);
    }

    @Override
    public void deviceReport() {
        CoreLogic.deviceReport();
    }

    @Override
    public void log(Map<String, String> map) {
        CoreLogic.log(map);
    }

    @Override
    public void accountLogout(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.accountLogout(map,requestCallback);
    }

    /**
     * The four feedback calls take Map<String, Object> rather than Map<String, String>, so the
     * detail screen's integer question_id reaches CoreLogic without being turned into a string
     * first.
     */
    @Override
    public void feedbackList(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.feedbackList(map,requestCallback);
    }

    @Override
    public void feedbackAdd(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.feedbackAdd(map,requestCallback);
    }

    @Override
    public void feedbackInfo(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.feedbackInfo(map,requestCallback);
    }

    @Override
    public void fileUpload(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.fileUpload(map,requestCallback);
    }

    @Override
    public void userCenter(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        CoreLogic.userCenter(map,requestCallback);
    }
}

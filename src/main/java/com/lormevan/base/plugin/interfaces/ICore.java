package com.lormevan.base.plugin.interfaces;

import com.lormevan.base.net.HttpsRequest;

import java.util.Map;

/**
* 核心组件
* 统一对接第三方接口
 */
public interface ICore extends PluginInterface {

    /**
    注册
    */
    void register(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);


    /**
    登录
    */
    void login(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);



    /**
     * 账号登出
     *
     * @param paramsTemp
     */
    void accountLogout(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
    发送短信
    */
    void sendSMS(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 获取模拟器检测状态
     */
    void checkIsEnableSimulator(HttpsRequest.RequestCallback callback);

    /**
     * 日志
     */
    void log(Map<String, String> paramsTemp);


    /**
     * 自动登录
     *
     * @param paramsTemp
     */
    void autoLogin(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);


    /**
     *  修改密码
     *
     * @param paramsTemp
     */
    void updatePwd(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     *  设置密码
     *
     * @param paramsTemp
     */
    void setPwd(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 修改密码
     *
     * @param paramsTemp
     */
    void changePwd(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 绑定手机
     *
     * @param paramsTemp
     */
    void bindPhone(final Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 实名认证
     *
     * @param params
     */
    void realName(final Map<String, String> params, HttpsRequest.RequestCallback callback);

    /**
     * 资源上传
     */
    void fileUpload(Map<String, Object> params, HttpsRequest.RequestCallback callback);

    /**
     * 反馈列表
     *
     * @param paramsTemp
     */
    void feedbackList(Map<String, Object> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 添加反馈
     *
     * @param paramsTemp
     */
    void feedbackAdd(Map<String, Object> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 反馈详情
     *
     * @param paramsTemp
     */
    void feedbackInfo(Map<String, Object> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 个人中心
     *
     * @param paramsTemp
     */
    void userCenter(Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);

    /**
     * 提交角色信息
     */
    void submitExtraData(Map<String, String> paramsTemp);

    /**
     * 上传数据
     */
    void uploadGs(Map<String, String> paramsTemp);

    /**
     * 设备上报
     */
    void deviceReport();

    /**
     * 防沉迷
     */
    void onlineLimit(Map<String, String> paramsTemp, HttpsRequest.RequestCallback callback);
}

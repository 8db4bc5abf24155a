/*
 * Routes payment requests either to a pay plugin or to an in-app web page. pay first reports the
 * order to U8Chaos, then works on the main thread. If the extension string is a JSON object whose
 * "type" is non-empty and not "-1", it opens a reused U8Webview on the host URL plus
 * "/channel/index.html" with order parameters. Otherwise it calls payPlugin.pay. init falls back
 * to SimpleDefaultPay when the factory gives no plugin for id 2, so after init payPlugin is
 * non-null.
 */
package com.u8.sdk.plugin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;
import com.u8.sdk.impl.SimpleDefaultPay;
import com.u8.sdk.plugin.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付处理类
 */
public class U8Pay{
	private static final String TAG = "u8sdk-U8Pay";
	private static U8Pay instance = null;
	/**
	 * Null only before init; the fallback in init keeps it set afterwards.
	 */
	private IPay payPlugin;
	/**
	 * Built lazily on the first web-routed payment and reused by later ones.
	 */
	private U8Webview u8Webview;

	private U8Pay(){

	}

	public static U8Pay getInstance(){
		if(instance == null){
			instance = new U8Pay();
		}
		return instance;
	}
	
	public void init(){
		//初始化插件
		this.payPlugin = (IPay)PluginFactory.getInstance().initPlugin(2);
		if(this.payPlugin == null){
			payPlugin = new SimpleDefaultPay();
		}
	}
	
	public boolean isSupport(String method){
		if(payPlugin == null){
			return false;
		}
		
		return payPlugin.isSupportMethod(method);
	}

	/**
	 * 支付接口
	 * @param data 支付参数
	 */
	public void pay(PayParams data) {
		Log.d(TAG, "pay productId: " + data.toString());
		// Tracking happens before the plugin check and before routing, so every pay call is
		// reported, whichever path it later takes.
		reportChaos(data);
		if(payPlugin != null){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Example: extension {"type":"2"} opens the web page; "abc" or {"type":"-1"}
					// goes to payPlugin.pay.
					if(judgeData(data)){
						// A string such as "{broken" passes judgeData but parses to null, so
						// judgeType sends it to the plugin.
						if (judgeType(getJsonObject(data))){
							Log.i(TAG, data.getExtension());
							try {
								Log.e(TAG, "onClick: currentThread:" + Thread.currentThread());
								JSONObject extensionData = getJsonObject(data);
								Map<String, String> map = new HashMap<String, String>();
								// Missing keys become empty strings rather than being left out of
								// the map.
								map.put("type", extensionData.optString("type", ""));
								map.put("orderID", data.getOrderID());
								map.put("nonce", extensionData.optString("nonce",""));
								map.put("link", "acingaction" + U8SDK.getInstance().getAppID() + "://main_activity");
								map.put("userID", extensionData.optString("user_id", ""));
								Log.i(TAG,"onClick: link:acingaction" + U8SDK.getInstance().getAppID() + "://main_activity");
								// The dialog keeps the context U8SDK returned when it was first
								// built.
								if (u8Webview == null) {
									u8Webview = new U8Webview(U8SDK.getInstance().getContext());
									u8Webview.requestWindowFeature(Window.FEATURE_NO_TITLE);
								}
								u8Webview.show();
								u8Webview.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
									}
								});
								Log.i(TAG, "测试是否获取域名成功：" + UrlUtils.getHostUrl());
								u8Webview.setUrl(UrlUtils.getHostUrl() + "/channel/index.html", map);

							}catch (Exception e){
								e.printStackTrace();
								// Any exception on the web path is reported as code 11 "pay
								// failed", and the plugin is not tried as a fallback.
								U8SDK.getInstance().onResult(11, "pay failed");
							}
						}else {
							payPlugin.pay(data);
						}
					}else {
						payPlugin.pay(data);
					}
				}
			});
		}
	}
	/**
	 * Returns null when the extension is not valid JSON; callers reach it only after judgeData
	 * confirmed a non-empty string.
	 */
	private JSONObject getJsonObject(PayParams payParam){
		JSONObject extensionData = null;
		try {
			extensionData = new JSONObject(payParam.getExtension());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extensionData;
	}
	/**
	 * True only for a non-empty extension whose first character is "{"; leading whitespace makes
	 * it false.
	 */
	private boolean judgeData(PayParams payParams){
		if (!TextUtils.isEmpty(payParams.getExtension())){
			if (payParams.getExtension().startsWith("{")){
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}

	/**
	 * 是否是特殊支付渠道
	 */
	private boolean judgeType(JSONObject jsonObject){
		// 透传信息不是有效的 JSON 时按普通支付处理
		if (jsonObject == null){
			return false;
		}
		Log.i(TAG,"onClick: " + "透传信息:" + jsonObject.toString());
		String DEFAULT_TYPE = "-1";
		// An absent "type" reads as "" and fails the first test; an explicit "-1" fails the
		// second.
		return !TextUtils.isEmpty(jsonObject.optString("type", "")) && !DEFAULT_TYPE.equals(jsonObject.optString("type", DEFAULT_TYPE));
	}
		/**
		 * Sends event "order" with the price, order ID and a fixed currency of CNY.
		 */
		private void reportChaos(PayParams data){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", data.getPrice());
		map.put("order_no", data.getOrderID());
		map.put("currency", "CNY");
		U8Chaos.getInstance().track("order", map);

	}
}

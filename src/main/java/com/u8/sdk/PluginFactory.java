/*
 * Reads two property files from the APK assets. The channel parameters become an SDKParams, and
 * the plugin table maps integer plugin types to class names. initPlugin then creates a plugin by
 * reflection and passes U8SDK's stored Activity. So loadPluginInfo must have run before any
 * lookup, and U8SDK.init must have set the activity, or the constructor receives null.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取渠道配置, 按插件类型创建插件
 * assets/u8_developer_config.properties: 渠道参数
 * assets/u8_plugin_config.properties: 插件类型 = 插件类名
 */
public class PluginFactory {

    private static final String TAG = "U8SDK";
    private static PluginFactory instance;
    /**
     * Filled only by loadPluginInfo. Calling it again overwrites entries with the same type but
     * never removes any.
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public SDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<>();
        for (Map.Entry<Object, Object> e : loadProperties(context, "u8_developer_config.properties").entrySet()) {
            // Both key and value go through String.valueOf, because Properties exposes them as
            // Object.
            configs.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return new SDKParams(configs);
    }

    public void loadPluginInfo(Context context) {
        for (Map.Entry<Object, Object> e : loadProperties(context, "u8_plugin_config.properties").entrySet()) {
            // Integer.valueOf throws NumberFormatException for a non-numeric key, and that
            // exception escapes loadPluginInfo. Key 2 maps plugin type 2 to the class named in its
            // value.
            supportedPlugins.put(Integer.valueOf(String.valueOf(e.getKey())), String.valueOf(e.getValue()));
        }
    }

    /**
     * 创建该类型的插件: 用 (Activity) 构造; 未配置或创建失败时返回 null
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.e(TAG, "The plugin type " + type + " is not configured");
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(name);
            // Looks for a constructor declared with exactly one Activity parameter. A class with
            // only a no-argument or Context constructor, or with an inaccessible one, ends in the
            // catch.
            return pluginClass.getDeclaredConstructor(Activity.class).newInstance(U8SDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "init plugin " + name + " failed", e);
            return null;
        }
    }

    private Properties loadProperties(Context context, String fileName) {
        Properties properties = new Properties();
        // A missing or unreadable asset is logged and yields an empty Properties, so callers get
        // no parameters or plugins instead of an exception.
        try (InputStream in = context.getAssets().open(fileName)) {
            // The UTF-8 reader lets non-ASCII values load as written, instead of the ISO-8859-1
            // that Properties.load(InputStream) assumes.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "load " + fileName + " failed", e);
        }
        return properties;
    }
}

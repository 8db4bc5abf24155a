/*
 * Typed views over a string map of channel parameters. Each getter parses on every call and turns
 * a missing or malformed value into null, 0 or false, as the class comment lists.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道参数 (assets/u8_developer_config.properties)
 * 缺少的键: getString 为 null, getInt/getFloat 为 0, getBoolean 为 false
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams() {
        this(new HashMap<String, String>());
    }

    public SDKParams(Map<String, String> configs) {
        // The map is stored by reference, so later changes to it show through these getters.
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        try {
            // parseInt(null) itself throws NumberFormatException, so a missing key needs no
            // separate check; "12" gives 12 and "1.5" gives 0.
            return Integer.parseInt(configs.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public float getFloat(String key) {
        try {
            // parseFloat(null) throws NullPointerException instead, hence the wider catch.
            return Float.parseFloat(configs.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(configs.get(key));
    }

    @Override
    public String toString() {
        return configs.toString();
    }
}

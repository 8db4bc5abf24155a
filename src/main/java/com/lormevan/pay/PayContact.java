/*
 * Forwards payment info to the plugin registered as "ad" by looking it up and casting it to
 * IAdvert.
 */
package com.lormevan.pay;

import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.IAdvert;

import java.util.Map;

public class PayContact {
    public static void payInfoAD(Map<String, String> map) {
        IAdvert adPlugin = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        adPlugin.payInfoAD(map);
    }
}

package com.lormevan.pay;

import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.IAdvert;

import java.util.Map;

public class PayContact {
    public static void payInfoAD(Map<String, String> map) {
        IAdvert adInit = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        adInit.payInfoAD(map);
    }
}

package com.u8.sdk.plugin.utils;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {
    /**
     * Builds the scheme and host of the auth URL. https drops the port; other schemes append it
     * when the URL names one.
     */
    public static String getHostUrl(){
        URL url = null;
        try {
            url = new URL(U8SDK.getInstance().getAuthURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Reached when the auth URL fails to parse. Callers get an empty string, not null.
        if(url == null){
            return "";
        }

        String host = "";
        String protocol = url.getProtocol();
        if(TextUtils.isEmpty(protocol)){
            host = "";
        }else if(protocol.equals("https")){
            host = url.getProtocol() + "://" + url.getHost();
        }else {
            host = url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort());
        }
        return host;
    }
}

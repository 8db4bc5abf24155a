package com.lormevan.redpacket.bean;

/**
 * What a share sends: the page's url, title and description, the image url (QQ) and the app name.
 */
public class ShareParams {

    private String url;
    private String title;
    private String describe;
    private String icon;
    private String appName;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }
}

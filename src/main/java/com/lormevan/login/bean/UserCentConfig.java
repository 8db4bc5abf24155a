/*
 * Holds a user-center configuration as plain get/set fields: an unread-feedback flag in FeedBack,
 * and in SuperStar an open flag plus banner and APK URL strings, each reachable from the outer
 * object through its getter.
 */
package com.lormevan.login.bean;

public class UserCentConfig {
    private FeedBack feedback;
    private SuperStar super_star;

    public FeedBack getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedBack feedback) {
        this.feedback = feedback;
    }

    public SuperStar getSuper_star() {
        return super_star;
    }

    public void setSuper_star(SuperStar super_star) {
        this.super_star = super_star;
    }

    /**
     * FeedBack and SuperStar are non-static inner classes, so every instance is tied to an
     * enclosing UserCentConfig, and creating one directly needs an outer instance (outer.new
     * FeedBack()).
     */
    public class FeedBack{
        private boolean has_unread;

        public boolean isHas_unread() {
            return has_unread;
        }

        public void setHas_unread(boolean has_unread) {
            this.has_unread = has_unread;
        }
    }

    public class SuperStar{
        private boolean is_open;
        private String banner_url;
        private String apk_url;

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public boolean isIs_open() {
            return is_open;
        }

        public void setIs_open(boolean is_open) {
            this.is_open = is_open;
        }
    }
}

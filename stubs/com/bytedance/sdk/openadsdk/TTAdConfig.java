/*
 * Stand-in for the Pangle (CSJ) ad SDK's settings (com.bytedance.sdk.openadsdk.TTAdConfig): the
 * stand-in keeps the app id and name and the privacy controller; the other settings change nothing
 * here.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;
    String appName;
    TTCustomController controller;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.controller = controller;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}

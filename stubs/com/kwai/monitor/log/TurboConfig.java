/*
 * Stand-in for the Kuaishou attribution SDK's settings (com.kwai.monitor.log.TurboConfig): app id
 * and name, set through its builder.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    String appId;
    String appName;
    boolean debug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        /**
         * The context is ignored here, unlike the Kuaishou builder, which takes it for the SDK.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}

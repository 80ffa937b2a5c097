package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's SdkConfig: the init settings (the stand-in needs none of them). */
public final class SdkConfig {

    private SdkConfig() {
    }

    public static final class Builder {

        /**
         * Ignored in this stub, as are the other settings; the SDK uses the app id when it starts.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}

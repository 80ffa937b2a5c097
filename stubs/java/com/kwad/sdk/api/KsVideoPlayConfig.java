package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig: play settings of a full-screen ad (the stand-in plays the same either way). */
public final class KsVideoPlayConfig {

    private KsVideoPlayConfig() {
    }

    public static final class Builder {

        /**
         * Ignored in this stub, as is videoSoundEnable; the SDK applies both.
         */
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}

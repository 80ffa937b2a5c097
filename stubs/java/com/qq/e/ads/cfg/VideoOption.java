package com.qq.e.ads.cfg;

/** Stand-in for the GDT ad SDK's VideoOption: how a native video plays (the stand-in plays no sound). */
public class VideoOption {

    private final boolean autoPlayMuted;

    private VideoOption(Builder builder) {
        this.autoPlayMuted = builder.autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}

package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's KsScene: the slot (posId) of a load and, for feed and draw
 * loads, how many ads to return (at least 1).
 */
public final class KsScene {

    final long posId;
    final int adNum;

    private KsScene(Builder b) {
        this.posId = b.posId;
        this.adNum = Math.max(1, b.adNum);
    }

    public static final class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}

/*
 * The deep-link, user id, media extra and orientation setters store nothing here, whereas the real
 * AdSlot keeps each of them for its request.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's AdSlot: what one load asks for (code id, reward, express size, ad count). */
public final class AdSlot {

    String codeId;
    String rewardName;
    int rewardAmount;
    float expressWidth;
    float expressHeight;
    int adCount = 1;

    private AdSlot() {
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

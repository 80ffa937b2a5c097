package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's TTAdConstant: video orientations and the show scene. */
public final class TTAdConstant {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private TTAdConstant() {
    }

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}

package com.qq.e.ads.nativ;

/** Stand-in for the GDT ad SDK's ADSize: an express ad's size in dp; AUTO_HEIGHT fits the content. */
public class ADSize {

    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

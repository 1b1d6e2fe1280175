/*
 * A tap counts as a double click when it repeats the previous button id within one second. The
 * state is app-wide.
 */
package com.example.lqbs.util;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        // Updated even on a rejected tap, so tapping every 0.8 s keeps being rejected.
        lastButtonId = buttonId;
        lastClickTime = time;
        return fast;
    }
}

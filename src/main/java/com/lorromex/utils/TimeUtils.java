/*
 * Formats a duration as minutes and seconds, dropping the leftover milliseconds, so 65999 ms also
 * gives "01:05".
 */
package com.lorromex.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * Milliseconds as "mm:ss"; 65000 gives "01:05".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

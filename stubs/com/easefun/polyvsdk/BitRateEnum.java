// Video cloud SDK stand-in: bitrate names.
package com.easefun.polyvsdk;

public final class BitRateEnum {
    private BitRateEnum() {
    }

    /** Names of bitrates 1 to dfNum (a video with dfNum bitrates). */
    public static String[] getBitRateNameArray(int dfNum) {
        PolyvBitRate[] all = PolyvBitRate.values();
        String[] names = new String[Math.max(0, Math.min(dfNum, all.length - 1))];
        for (int i = 0; i < names.length; i++) {
            names[i] = all[i + 1].getName();
        }
        return names;
    }
}

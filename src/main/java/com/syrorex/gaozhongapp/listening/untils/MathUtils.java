package com.syrorex.gaozhongapp.listening.untils;

/** Number conversions for the player's clock. */
public class MathUtils {
    public static float int2float(int value) {
        return (float) value;
    }

    /** Rounds to the nearest whole number. */
    public static long float2Long(float value) {
        return Math.round(value);
    }
}

/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel by adding 0.5 before
 * truncating; e.g. 10 dp at density 2.75 gives 28.
 */
package com.syrorex.gaozhongapp.listening.untils;

import android.content.Context;

/** Screen size conversions. */
public class ScreenTools {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

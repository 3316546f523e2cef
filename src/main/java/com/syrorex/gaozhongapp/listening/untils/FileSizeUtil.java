package com.syrorex.gaozhongapp.listening.untils;

import java.text.DecimalFormat;

/** Sizes of files for people to read. */
public class FileSizeUtil {

    /**
     * A size in bytes as B, K, M or G with two decimals, e.g. 1536 gives "1.50K" and 0 gives "0.00B".
     * withSpace puts a space between the number and the unit.
     */
    public static String formatFileSize(long size, boolean withSpace) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String unit;
        double value;
        if (size < 1024) {
            value = size;
            unit = "B";
        } else if (size < 1024 * 1024) {
            value = size / 1024.0;
            unit = "K";
        } else if (size < 1024L * 1024 * 1024) {
            value = size / (1024.0 * 1024);
            unit = "M";
        } else {
            value = size / (1024.0 * 1024 * 1024);
            unit = "G";
        }
        return df.format(value) + (withSpace ? " " : "") + unit;
    }
}

package com.syrorex.gaozhongapp.listening.untils;

import com.syrorex.gaozhongapp.listening.base.request.apiuitl.Sha1;

/** MD5 of a text, as lower-case hex. */
public class MD5Utils {
    public static String md5(String text) {
        return Sha1.hexDigest("MD5", text);
    }
}

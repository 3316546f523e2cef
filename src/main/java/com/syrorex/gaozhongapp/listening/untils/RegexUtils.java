package com.syrorex.gaozhongapp.listening.untils;

import java.util.regex.Pattern;

/** Checks of typed values. */
public class RegexUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Whether the text is a mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}

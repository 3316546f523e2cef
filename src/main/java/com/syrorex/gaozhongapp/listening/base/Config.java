package com.syrorex.gaozhongapp.listening.base;

/**
 * Values shared across screens.
 */
public class Config {
    /** The screen size in pixels, set before the image viewer opens. */
    public static int EXACT_SCREEN_WIDTH;
    public static int EXACT_SCREEN_HEIGHT;

    /**
     * The server that answers for every API host the code names (e.g. "http://127.0.0.1:8080/"), taken
     * from the system property listening.server; unset, each request goes to the host it names.
     */
    public static String SERVER = System.getProperty("listening.server");
}

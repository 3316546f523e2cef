/*
 * Maps any Throwable from a request to a ResponeThrowable whose code and message a screen can
 * show, and keeps the original failure as its cause; the checks run in order and the first match
 * wins.
 */
package com.syrorex.gaozhongapp.listening.base.request.ret;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a request's failure into a {@link ResponeThrowable} with a code and a message a screen can show.
 */
public class ExceptionHandle {
    public static final int HTTP_ERROR = 1003;
    public static final int NETWORK_ERROR = 1002;
    public static final int PARSE_ERROR = 1001;
    public static final int UNKNOWN = 1000;

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            // Example: an HTTP 404 reply gives code 1003 and the message 网络错误(404).
            return new ResponeThrowable(e, HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ResponeThrowable(e, PARSE_ERROR, "解析错误");
        }
        // Any other IOException, such as a timeout or a failed connection, becomes 1002.
        if (e instanceof IOException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "网络连接失败");
        }
        return new ResponeThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponeThrowable extends Exception {
        public final int code;

        public ResponeThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
        }
    }
}

package com.syrorex.gaozhongapp.listening.base.request.ret;

/**
 * Makes the Retrofit services of the word API (https://core-service.example/api/), the way
 * {@link HttpsServiceNewGenerator} does for the app's API.
 */
public class HttpsServiceGenerator {
    public static final String BASE_URL = "https://core-service.example/api/";
    private static final int TIMEOUT = 15;

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, TIMEOUT, TIMEOUT, TIMEOUT);
    }

    public static <S> S createService(Class<S> serviceClass, int connectTime, int readTime, int writeTime) {
        return HttpsServiceNewGenerator.createService(BASE_URL, serviceClass, connectTime, readTime, writeTime);
    }
}

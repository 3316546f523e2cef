/*
 * Builds Retrofit services whose calls return RxJava 2 types and whose bodies decode as raw
 * strings or Gson objects. Each createService call makes a new OkHttpClient with its own timeouts
 * in seconds, 15 by default. All clients share the one host-rewriting interceptor, and the
 * overloads without a base URL use BASE_URL.
 */
package com.syrorex.gaozhongapp.listening.base.request.ret;

import com.syrorex.gaozhongapp.listening.base.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services of the app's API (http://audio-service.example/api/). Every client it
 * makes sends its requests to {@link Config#SERVER} instead of the host the code names, when that is
 * set.
 */
public class HttpsServiceNewGenerator {
    public static final String BASE_URL = "http://audio-service.example/api/";
    private static final int TIMEOUT = 15;

    /** Rewrites a request's scheme, host and port to those of {@link Config#SERVER}, keeping its path. */
    private static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            // Config.SERVER is read on every request, so a change also reaches clients already
            // built; a value HttpUrl cannot parse leaves the request as it was.
            HttpUrl server = Config.SERVER == null ? null : HttpUrl.parse(Config.SERVER);
            if (server != null) {
                // Only the scheme, host and port come from the server, so any path it carries is
                // dropped: with SERVER on a local host at port 8080, a request for
                // /api/GetteachList keeps that path and goes to that host and port.
                HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    };

    public static OkHttpClient client(int connectTime, int readTime, int writeTime) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS)
                .addInterceptor(REDIRECT)
                .build();
    }

    public static <S> S createService(String baseUrl, Class<S> serviceClass, int connectTime, int readTime, int writeTime) {
        // Retrofit rejects a base URL whose path does not end in a slash. The scalars converter is
        // added first, so a String return type gets the raw body and Gson handles every other
        // type.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(connectTime, readTime, writeTime))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, TIMEOUT, TIMEOUT, TIMEOUT);
    }

    public static <S> S createService(Class<S> serviceClass, int connectTime, int readTime, int writeTime) {
        return createService(BASE_URL, serviceClass, connectTime, readTime, writeTime);
    }
}

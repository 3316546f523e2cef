/*
 * Builds one Retrofit client for QQ's graph host and exposes its oauth2.0/me call. The query map
 * is passed through unchanged, and the answer comes back as a raw string for the caller to unwrap
 * and parse. getInstance makes the object on its first call and returns that same object
 * afterwards.
 */
package com.syrorex.gaozhongapp.listening.request;

import android.content.Context;

import com.syrorex.gaozhongapp.listening.base.request.ret.HttpsServiceNewGenerator;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** QQ's open API: the union id of a QQ sign-in, answered as callback( {...} ). */
public class BaseQQApiService {
    private static BaseQQApiService instance;
    private final QQApi api;

    interface QQApi {
        @GET("oauth2.0/me")
        Observable<String> getQQUid(@QueryMap Map<String, String> map);
    }

    private BaseQQApiService() {
        // Relative paths such as "oauth2.0/me" are resolved against this base URL.
        api = HttpsServiceNewGenerator.createService("https://graph.qq.com/", QQApi.class, 15, 15, 15);
    }

    public static BaseQQApiService getInstance(Context context) {
        if (instance == null) {
            instance = new BaseQQApiService();
        }
        return instance;
    }

    public Observable<String> getQQUid(Map<String, String> map) {
        return api.getQQUid(map);
    }
}

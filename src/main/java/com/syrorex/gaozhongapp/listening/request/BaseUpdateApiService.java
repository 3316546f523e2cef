/*
 * Builds one Retrofit client for the update server and exposes its version-list call. The answer
 * is decoded straight into RespUpdate. getInstance creates the single object lazily on its first
 * call, and later calls return the same object.
 */
package com.syrorex.gaozhongapp.listening.request;

import android.content.Context;

import com.syrorex.gaozhongapp.listening.base.request.resp.version.RespUpdate;
import com.syrorex.gaozhongapp.listening.base.request.ret.HttpsServiceNewGenerator;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The update server's version record (http://apppublic.appmaker.example/api/). */
public class BaseUpdateApiService {
    private static BaseUpdateApiService instance;
    private final UpdateApi api;

    interface UpdateApi {
        /**
         * The query map is appended as URL parameters, so the caller supplies every key the server
         * needs.
         */
        @GET("getdata/GetversionsList")
        Observable<RespUpdate> getUpdateInfo(@QueryMap Map<String, String> map);
    }

    private BaseUpdateApiService() {
        api = HttpsServiceNewGenerator.createService("http://apppublic.appmaker.example/api/", UpdateApi.class, 15, 15, 15);
    }

    public static BaseUpdateApiService getInstance(Context context) {
        if (instance == null) {
            instance = new BaseUpdateApiService();
        }
        return instance;
    }

    /**
     * Nothing is sent until the caller subscribes to the returned Observable.
     */
    public Observable<RespUpdate> getUpdateInfo(Map<String, String> map) {
        return api.getUpdateInfo(map);
    }
}

/*
 * Wraps one NewBaseApi client, built by HttpsServiceGenerator, in a single shared instance. It
 * exposes two word lookups that pass the header and parameter maps straight through and return the
 * client's Observable unchanged. Callers get the instance from either getInstance overload before
 * calling getWordInfo or getWordList.
 */
package com.syrorex.gaozhongapp.listening.base.request.service;

import android.content.Context;

import com.syrorex.gaozhongapp.listening.activity.player.model.RespWordInfo;
import com.syrorex.gaozhongapp.listening.base.request.NewBaseApi;
import com.syrorex.gaozhongapp.listening.base.request.ret.HttpsServiceGenerator;
import com.syrorex.gaozhongapp.listening.model.RespWordList;

import io.reactivex.Observable;

import java.util.Map;

public class LockerBaseApiService {

    private NewBaseApi mBalanceService;

    private LockerBaseApiService(Context context, int connectTime, int readTime, int writeTime) {
        mBalanceService = HttpsServiceGenerator.createService(NewBaseApi.class, connectTime, readTime, writeTime);
    }

    private LockerBaseApiService(Context context) {
        mBalanceService = HttpsServiceGenerator.createService(NewBaseApi.class);
    }

    /**
     * Shared by both getInstance overloads, so the first call fixes the timeouts; a later call
     * with other connect, read or write times gets the existing instance and its values are
     * ignored.
     */
    private static LockerBaseApiService balanceModel;

    public static LockerBaseApiService getInstance(Context context, int connectTime, int readTime, int writeTime) {
        if (balanceModel == null) {
            balanceModel = new LockerBaseApiService(context, connectTime, readTime, writeTime);
        }
        return balanceModel;
    }

    public static LockerBaseApiService getInstance(Context context) {
        if (balanceModel == null) {
            balanceModel = new LockerBaseApiService(context);
        }
        return balanceModel;
    }

    public Observable<RespWordInfo> getWordInfo(Map<String, Object> options,Map<String, Object> param){
        return mBalanceService.getWordInfo(options,param);
    }

    public Observable<RespWordList> getWordList(Map<String, Object> options,Map<String, Object> param){
        return mBalanceService.getWordList(options,param);
    }

}

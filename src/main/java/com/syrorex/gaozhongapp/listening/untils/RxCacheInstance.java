package com.syrorex.gaozhongapp.listening.untils;

import com.syrorex.gaozhongapp.listening.app.MyApp;
import com.zchu.rxcache.RxCache;

import java.io.File;

/** The app's one cache, kept in the cache folder (the play history is stored in it). */
public class RxCacheInstance {
    private static RxCacheInstance instance;
    private final RxCache rxCache;

    private RxCacheInstance() {
        rxCache = new RxCache.Builder().diskDir(new File(MyApp.Companion.getInstace().getCacheDir(), "rxcache")).build();
    }

    public static synchronized RxCacheInstance getInstance() {
        if (instance == null) {
            instance = new RxCacheInstance();
        }
        return instance;
    }

    public RxCache getRxCache() {
        return rxCache;
    }
}

// Stand-in for RxCache's result (com.zchu.rxcache.data), which no registry serves: a cached value.
package com.zchu.rxcache.data;

import io.reactivex.functions.Function;

public class CacheResult<T> {
    private final T data;

    public CacheResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Maps a result to its value, as the type the caller names. */
    public static class MapFunc<T> implements Function<CacheResult<?>, T> {
        @Override
        @SuppressWarnings("unchecked")
        public T apply(CacheResult<?> result) {
            return (T) result.getData();
        }
    }
}

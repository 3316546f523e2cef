// Stand-in for RxCache (com.zchu.rxcache), which no registry serves: values kept by key in memory and as
// Gson files in a folder. load emits the value (memory first, then disk) or an error when nothing is kept.
package com.zchu.rxcache;

import com.google.gson.Gson;
import com.zchu.rxcache.data.CacheResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

public class RxCache {
    private final File diskDir;
    private final Gson gson = new Gson();
    /**
     * Memory and the folder grow without bound. RxCache instead keeps both as size-limited LRU
     * caches set up through its Builder.
     */
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    private RxCache(File diskDir) {
        this.diskDir = diskDir;
    }

    private File file(String key) {
        return new File(diskDir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<CacheResult<T>> load(final String key, final Type type) {
        return Observable.fromCallable(new Callable<CacheResult<T>>() {
            @Override
            public CacheResult<T> call() throws Exception {
                Object value = memory.get(key);
                if (value == null) {
                    try (Reader reader = new InputStreamReader(new FileInputStream(file(key)), StandardCharsets.UTF_8)) {
                        value = gson.fromJson(reader, type);
                    }
                }
                return new CacheResult<>((T) value);
            }
        });
    }

    public <T> Observable<Boolean> save(final String key, final T value, final CacheTarget target) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (target != CacheTarget.Disk) {
                    memory.put(key, value);
                }
                if (target != CacheTarget.Memory) {
                    diskDir.mkdirs();
                    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(key)), StandardCharsets.UTF_8)) {
                        gson.toJson(value, writer);
                    }
                }
                return true;
            }
        });
    }

    public static class Builder {
        private File diskDir;

        public Builder diskDir(File diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public RxCache build() {
            return new RxCache(diskDir);
        }
    }
}

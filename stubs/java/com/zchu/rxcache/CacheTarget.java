// Stand-in for RxCache (com.zchu.rxcache), which no registry serves: where a value is kept.
package com.zchu.rxcache;

public enum CacheTarget {
    Memory, Disk, MemoryAndDisk
}

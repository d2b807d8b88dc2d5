/*
 * Gives ExoPlayer one shared disk cache for audio, plus factories for writing into it and for
 * reading files. getCache creates the SimpleCache on first use in an "audio" folder under the
 * app's cache directory. Every later caller gets that same object back.
 */
package com.example.util;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The audio cache: one SimpleCache for the whole app, since a cache folder may be opened once.
 */
public class CacheUtil {
    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes. Past this size, the evictor drops the least recently
     * used entries first.
     */
    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;
    private static SimpleCache cache;

    /**
     * synchronized, so two threads cannot both see null and open the same folder twice.
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            Context app = context.getApplicationContext();
            cache = new SimpleCache(new File(app.getCacheDir(), "audio"),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES), new StandaloneDatabaseProvider(app));
        }
        return cache;
    }

    public static DataSink.Factory getCacheWriteDataSinkFactory(Cache cache) {
        return new CacheDataSink.Factory().setCache(cache);
    }

    public static DataSource.Factory getCacheReadDataSourceFactory() {
        return new FileDataSource.Factory();
    }
}

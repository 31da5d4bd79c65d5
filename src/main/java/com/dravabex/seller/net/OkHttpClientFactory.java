/*
 * Holds one OkHttpClient built at class load with 15-second read and connect timeouts and a disk
 * cache, and derives clients from it when a caller needs another timeout or extra interceptors.
 */
package com.dravabex.seller.net;

import com.dravabex.common.base.Constants;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static final int CACHE_SIZE = 30 * 1024 * 1024;

    private static OkHttpClient mClient;

    static{
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS);

        File cacheDirectory = new File(Constants.NET_CACHE_DIR);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        builder.cache(new Cache(cacheDirectory, CACHE_SIZE));

        mClient = builder.build();
    }

    public static OkHttpClient getOkHttpClient(){
        return mClient;
    }

    /**
     * Returns the shared client when the list is empty and timeOut <= 0; otherwise newBuilder
     * keeps its cache and connection pool. Example: timeOut 30, no interceptors gives 30-second
     * timeouts. interceptors must be non-null.
     */
    public static OkHttpClient getCustomClient(int timeOut, List<Interceptor> interceptors){
        if (interceptors.isEmpty() && timeOut <= 0)
            return mClient;

        OkHttpClient.Builder builder = mClient.newBuilder();
        if (timeOut > 0) {
            builder.readTimeout(timeOut, TimeUnit.SECONDS);
            builder.connectTimeout(timeOut, TimeUnit.SECONDS);
        }
        for (Interceptor interceptor : interceptors){
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

}

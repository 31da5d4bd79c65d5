/*
 * The constructor builds one Retrofit per object from the shared base URL, an OkHttp client and
 * converter factories returned by overridable hooks. Subclasses call createService to get API
 * proxies bound to it.
 */
package com.dravabex.seller.net;

import com.dravabex.common.base.SConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BaseRequest {
    protected Retrofit retrofit;

    /**
     * These hooks run inside the superclass constructor, so subclass overrides execute before the
     * subclass's own fields are assigned.
     */
    protected BaseRequest() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(SConstants.INSTANCE.getBaseUrl())
                .client(getHttpClient());
        List<Converter.Factory> list = getConverterFactory();
        for (Converter.Factory factory : list) {
            builder.addConverterFactory(factory);
        }
        retrofit = builder.build();
    }

    private OkHttpClient getHttpClient() {
        List<Interceptor> interceptors = getInterceptors();
        // With the defaults of -1 and an empty list, the shared client is used; a positive
        // timeout, such as FileRequest's 90, selects a custom client.
        if (getTimeout() > 0 || (interceptors != null && !interceptors.isEmpty())) {
            return OkHttpClientFactory.getCustomClient(getTimeout(), interceptors);
        } else {
            return OkHttpClientFactory.getOkHttpClient();
        }
    }

    protected <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }

    protected List<Interceptor> getInterceptors() {
        return new ArrayList<>();
    }

    protected List<Converter.Factory> getConverterFactory() {
        return new ArrayList<>();
    }

    int getTimeout() {
        return -1;
    }

    protected EventListener getEventListener() {
        return null;
    }
}

/*
 * Builds a single Retrofit HttpApi on first use and reuses it. Requests pass through
 * CommonHeaderInterceptor on the client from OkHttpClientFactory, CoroutineCallAdapterFactory lets
 * methods return Deferred values, and JsonConverterFactory converts bodies in both directions.
 */
package com.dravabex.seller.http

import com.alibaba.fastjson.JSON
import com.dravabex.common.base.SConstants
import com.dravabex.seller.net.CommonHeaderInterceptor
import com.dravabex.seller.net.HttpApi
import com.dravabex.seller.net.OkHttpClientFactory
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * The HttpApi for the Deferred calls: answers are decoded into the entry classes by field name,
 * fastjson bodies are sent as their JSON text, and every request carries the common headers.
 */
object HttpHelper {

    /**
     * lazy's default synchronized mode means concurrent first readers still get one instance.
     */
    val getShoppingGuiDeData: HttpApi by lazy {
        Retrofit.Builder()
            .baseUrl(SConstants.baseUrl)
            .client(OkHttpClientFactory.getCustomClient(-1, listOf(CommonHeaderInterceptor())))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(JsonConverterFactory(Gson()))
            .build()
            .create(HttpApi::class.java)
    }

    private class JsonConverterFactory(private val gson: Gson) : Converter.Factory() {
        private val mediaType = MediaType.parse("application/json; charset=UTF-8")

        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            // use closes the response body even if Gson throws while reading.
            return Converter<ResponseBody, Any> { body -> body.use { gson.fromJson(it.charStream(), type) } }
        }

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
            // A fastjson JSON value such as JSONObject is written with its own toJSONString; every
            // other value goes through Gson, and both are sent under the UTF-8 JSON media type.
            return Converter<Any, RequestBody> { value ->
                RequestBody.create(mediaType, if (value is JSON) value.toJSONString() else gson.toJson(value))
            }
        }
    }
}

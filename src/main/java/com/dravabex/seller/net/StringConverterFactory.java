/*
 * Makes Retrofit hand answers over as raw strings and send String bodies as JSON text, leaving the
 * decoding to the callbacks. It declines every other type, so factories added after it handle
 * those.
 */
package com.dravabex.seller.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads answers as plain strings and sends String bodies as JSON text; the callbacks decode the
 * JSON themselves.
 */
public class StringConverterFactory extends Converter.Factory {
    /**
     * With charset=UTF-8 in the media type, OkHttp encodes String bodies as UTF-8.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    return value.string();
                } finally {
                    // Closed in finally so the connection is released even when reading fails.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only String parameters are converted; returning null sends other types on to the next
        // factory.
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}

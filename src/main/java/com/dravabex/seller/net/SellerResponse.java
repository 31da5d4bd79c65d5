/*
 * Models the answer envelope and decodes it with one shared Gson, building the generic type at run
 * time so that data arrives as T or as a List of T. Gson fills the private fields by reflection,
 * so only getters are needed.
 */
package com.dravabex.seller.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The answer envelope {code, errorMsg, data} with data decoded into T.
 */
public class SellerResponse<T> {
    private static final Gson GSON = new Gson();

    private int code;
    private String errorMsg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public static <T> SellerResponse<T> parseObject(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    public static <T> SellerResponse<List<T>> parseList(String json, Class<T> clazz) {
        return parse(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    private static <T> SellerResponse<T> parse(String json, Type dataType) {
        // For example, parseList(json, GoodsImage.class) asks for
        // SellerResponse<List<GoodsImage>>. Gson returns null for an empty body and throws a
        // JsonParseException subclass for malformed JSON.
        Type type = TypeToken.getParameterized(SellerResponse.class, dataType).getType();
        return GSON.fromJson(json, type);
    }
}
